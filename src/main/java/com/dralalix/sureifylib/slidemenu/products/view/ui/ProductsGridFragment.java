/*
 * Shows product categories as a hand-built grid of rows fed by a view model's LiveData, under a
 * products action bar whose badge shows a product count. onCreateView inflates both bindings and
 * builds the adapter before setUiSettings wires the listeners, and onActivityCreated then starts
 * observing the categories list with the view's lifecycle. Each onResume asks ProductsRepository
 * for the count; the callback updates the badge and stores the count in the "myproducts"
 * preferences. A product id in the arguments opens ProductsForMeCarouselActivity once with a PIN
 * check, while taps on the action bar image or the banner open it without one.
 */
package com.dralalix.sureifylib.slidemenu.products.view.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.FragmentProductsGridBinding;
import com.dralalix.sureifylib.databinding.ProductsTitleActionBarBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductCategory;
import com.dralalix.sureifylib.slidemenu.products.service.repository.ProductsRepository;
import com.dralalix.sureifylib.slidemenu.products.view.adapter.ProductsGridAdapter;
import com.dralalix.sureifylib.slidemenu.products.view.callback.GetProductsSizeCallback;
import com.dralalix.sureifylib.slidemenu.products.viewmodel.ProductsGridViewModel;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class ProductsGridFragment extends DralalixFragment {

    private static final String TAG = ProductsListFragment.class.getSimpleName();
    public static final int RESULT_BACKPRESSED = 5000;

    private ProductsGridAdapter adapter;
    private FragmentProductsGridBinding binding;
    private ProductsTitleActionBarBinding actionBarBinding;

      /**
       * Receives the count from ProductsRepository.getProductsSize. A count of 0 marks the action
       * bar list as empty, and the count is stored under "productscount" in "myproducts" so it can
       * be read later without a fetch.
       */
      private GetProductsSizeCallback getProductsSizeCallback = new GetProductsSizeCallback() {
        @Override
        public void onFetching(int productCount) {
            final boolean isEmpty= (productCount==0);
            // Returning here also skips the preferences write, so a fetch that finishes after the
            // fragment is detached leaves the stored count unchanged.
            if (getActivity()==null)
                                 return;
            actionBarBinding.setIsListEmpty(isEmpty);
            actionBarBinding.productsBadge.setText(Integer.toString(productCount));
            SharedPreferences.Editor  sharedPref  =     DralalixLib.applicationConfig.getAppContext().getSharedPreferences(
                "myproducts", Context.MODE_PRIVATE) .edit();
            sharedPref.putInt("productscount", productCount);
            sharedPref.apply();
            // For example, a count of 3 gives the description "3 Products For Me".
            actionBarBinding.actionBarImg.setContentDescription(productCount + " Products For Me");
        }
    };

    /**
     * The id goes into the arguments so that it outlives fragment recreation; setUiSettings reads
     * it back, and a null id comes back as the "" default.
     */
    public static ProductsGridFragment newInstance(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);

        ProductsGridFragment fragment = new ProductsGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle
        savedInstanceState) {
        // Both views are inflated unattached. Only the grid's root is returned, and the action bar
        // root is handed to Utils.initProductsActionBar.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_products_grid, container, false);
        actionBarBinding = DataBindingUtil.inflate(inflater, R.layout.products_title_action_bar, container, false);
        adapter = new ProductsGridAdapter(activity);
        setUiSettings();
        // The loading state stays on until the first non-null categories list arrives in
        // observeViewModel.
        binding.setIsLoading(true);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because the view model is scoped to this fragment, the same instance and its data
        // survive a configuration change.
        ProductsGridViewModel productsGridViewModel = ViewModelProviders.of(this,
            new ProductsGridViewModel.Factory(activity.getApplication(),activity)).get(ProductsGridViewModel.class);
        observeViewModel(productsGridViewModel);
    }

    private void observeViewModel(ProductsGridViewModel viewmodel) {

        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed. A
        // null list shows only the error text and leaves the loading flag set.
        viewmodel.getProductCategoriesListObservable().observe(  getViewLifecycleOwner(), new Observer<ArrayList<ProductCategory>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ProductCategory> productCategories) {

                if  (productCategories!=null) {
                    boolean isEmpty = productCategories.size() == 0;
                    adapter.setProductCategoryList(productCategories);
                    int gridSize=productCategories.size();
                    binding.scrollView.setVisibility(View.VISIBLE);
                    binding.noProducts.setVisibility(View.INVISIBLE);
                    // With zero categories no rows are built, and the empty flag set below shows
                    // the empty state instead.
                    if (gridSize>0)
                      addProductCategoryLayout(gridSize) ;
                    binding.setIsListEmpty(isEmpty);
                    binding.setIsLoading(false);
                } else
                    binding.productsUnavailableTextView.setText(getString(R.string.oops_something_went_wrong));

            }
        });
    }

    private void setUiSettings() {
        String productId = "";
        Bundle bundle = getArguments();
        // getArguments() can be null only if the fragment was not built through newInstance; the
        // id then stays "".
        if (bundle != null && bundle.containsKey("product_id")) {
            productId = bundle.getString("product_id", "");
        }

        // A product id passed in opens the carousel once, with the PIN check, when the first view
        // is created. A tap on the action bar opens it without the check.
        if (productId != null && !productId.equalsIgnoreCase("")
            && !bundle.getBoolean("carousel_opened", false)) {
            // The flag is written into the arguments bundle itself, which the fragment keeps
            // across view recreation and state restore. This stops the PIN-checked launch from
            // repeating.
            bundle.putBoolean("carousel_opened", true);
            startActivityCarousel(productId, true);
        }

        // The listeners need an effectively final copy of the id; a tap with no pushed id passes
        // "".
        final String pushedProductId = productId;

        Utils.initProductsActionBar(activity, actionBarBinding.getRoot(),
            getString(R.string.products), null, "0");
        actionBarBinding.setIsListEmpty(true);
        actionBarBinding.actionBarImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivityCarousel(pushedProductId, false);
            }
        });

        final TextView badgeTV = actionBarBinding.productsBadge;
        badgeTV.setTypeface(fontUtils.getAppBoldFont());
        // The badge starts hidden; only its text is changed later, by the count callback.
        badgeTV.setVisibility(View.INVISIBLE);

        Animation animFadein = AnimationUtils.loadAnimation(activity,
            R.anim.slide_down_from_top);
        animFadein.setDuration(1100);

        // The banner layout and its text share one listener, and both open the carousel without
        // the PIN check.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityCarousel(pushedProductId, false);
            }
        };
        final RelativeLayout viewBarLayout = binding.viewBarLayout;
        viewBarLayout.setOnClickListener(clickListener);
        final TextView viewBar = binding.viewBar;
        viewBar.setTypeface(fontUtils.getAppBoldFont());
        viewBar.setOnClickListener(clickListener);

        binding.viewBarClose.setContentDescription("Close banner");
        // The banner is set invisible right after its slide-up animation starts. A view that has a
        // running animation is still drawn, so the slide-up stays visible.
        binding.viewBarClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Animation animSlideup = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_up_to_top);
                viewBarLayout.startAnimation(animSlideup);
                viewBarLayout.setVisibility(View.INVISIBLE);

            }
        });
        binding.productsUnavailableTextView.setTypeface(fontUtils.getAppRegularFont());
        binding.viewBarText.setTypeface(fontUtils.getAppRegularFont());
        binding.noProductsToDisplayTextView.setTypeface(fontUtils.getAppBoldFont());
        binding.loadingProductsTextView.setTypeface(fontUtils.getAppBoldFont());

        Animation scrollUp = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        Animation scrollDown = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        scrollUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scrollDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }
    /**
     * Request code 100 marks the carousel result. check_for_pin tells the carousel whether to ask
     * for the PIN first.
     */
    private void startActivityCarousel(String productId, boolean  checkForPin) {
        Intent intent = new Intent(getActivity(), ProductsForMeCarouselActivity.class);
        intent.putExtra("check_for_pin", checkForPin);
        intent.putExtra("product_id", productId);
        startActivityForResult(intent, 100);
    }
    /**
     * For example, 5 categories give 3 rows holding 2, 2 and 1, covering indexes 0–1, 2–3 and 4.
     * With 4 categories there are 2 rows of 2.
     */
    private void addProductCategoryLayout(int gridSize) {

        // two categories per row; the last row holds one when the count is odd
        binding.viewBar.setVisibility(View.INVISIBLE);
        // Dividing by 2.0 keeps the fraction so ceil can round up; 5/2.0 = 2.5 becomes 3.
        int rows= (int) Math.ceil(gridSize/2.0);
        int lastColumns=1;
        if (gridSize%2==0) lastColumns=2;
        int startCategory=0;
        int columns=2;

        LinearLayout productsLL = binding.productsLayout;
        // The loop counts down so that i == 1 is always the final row, the only one that may use
        // lastColumns.
        for (int i = rows; i > 0; i--) {

            if (i==1) columns=lastColumns;
            LinearLayout rowLayout = setGridLayout(columns,startCategory);
            // This advances the caller's index by the row width; setGridLayout only changes its
            // own copy.
            startCategory=startCategory+columns;
            productsLL.addView(rowLayout);

        }
        final Animation animSlideDown = AnimationUtils.loadAnimation(activity,
            R.anim.slide_down_from_top);
        animSlideDown.setDuration(1100);
    }
    /**
     * Builds one centred horizontal row. Each child comes from adapter.addLayout with the column
     * position (0 or 1) and the category index, starting at startCategory.
     */
    public LinearLayout setGridLayout(int columns,int startCategory) {

        LinearLayout rowLL = new LinearLayout(activity);
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so these gaps do not scale with screen density.
        rowLP.rightMargin = 10;
        rowLP.leftMargin = 10;
        rowLP.bottomMargin = 30;
        rowLL.setOrientation(LinearLayout.HORIZONTAL);
        rowLP.gravity = Gravity.CENTER;
        rowLL.setLayoutParams(rowLP);
        // Takes the colour from the theme attribute, with the named colour resource as a fallback.
        rowLL.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium,
            activity, R.color.greyLightMedium));
        rowLL.setGravity(Gravity.CENTER);

        int count=0;
        while (count < columns) {
             rowLL.addView(adapter.addLayout(count % 2, startCategory));
             count++;
             startCategory++;
        }

        return rowLL;
    }


    @Override
    public void onResume() {
        super.onResume();


        // The count is fetched again on every resume, so the badge follows changes made while the
        // user was on another screen.
        ProductsRepository.getInstance().getProductsSize(activity, getProductsSizeCallback, true);
        Utils.announce(binding.viewBar, "Products");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The action bar goes back to its empty state while stopped, and the next onResume fetch
        // sets it again.
        actionBarBinding.setIsListEmpty(true);
    }



}
