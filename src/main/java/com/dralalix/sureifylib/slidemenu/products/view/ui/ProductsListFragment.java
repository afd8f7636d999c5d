/*
 * Shows product store items in a ListView fed by a view model's LiveData, under the same products
 * action bar and count badge as the grid screen. Tapping an item opens ProductsDetail with its id,
 * and a product id in the arguments opens ProductsForMeCarouselActivity once with a PIN check.
 * onCreateView builds the bindings, the adapter and the header, then logs a page-view event.
 * onActivityCreated starts observing the list, and each onResume refreshes the count into the
 * badge and the "myproducts" preferences.
 */
package com.dralalix.sureifylib.slidemenu.products.view.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.FragmentProductsListBinding;
import com.dralalix.sureifylib.databinding.ProductsTitleActionBarBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.products.ProductsDetail;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.service.repository.ProductsRepository;
import com.dralalix.sureifylib.slidemenu.products.view.adapter.ProductsListAdapter;
import com.dralalix.sureifylib.slidemenu.products.view.callback.GetProductsSizeCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback;
import com.dralalix.sureifylib.slidemenu.products.viewmodel.ProductsListViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class ProductsListFragment extends DralalixFragment {

    private static final String TAG = ProductsListFragment.class.getSimpleName();

    private ProductsListAdapter adapter;
    private FragmentProductsListBinding binding;
    private ProductsTitleActionBarBinding actionBarBinding;

    private ProductClickCallback productClickCallback = new ProductClickCallback() {
        @Override
        public void onClick(ProductStoreItem productStoreItem) {

            // An item whose id is "0" does nothing when tapped; any other id is passed to
            // ProductsDetail as "PRODUCT_ID".
            if ( !productStoreItem.getId().equals("0")) {

                    Intent intent=new Intent(activity.getApplicationContext(),ProductsDetail.class);
                    intent.putExtra("PRODUCT_ID",productStoreItem.getId());
                    startActivity(intent);
            }

        }
    };

    /**
     * Updates the badge and empty flag from the fetched count, then stores the count under
     * "productscount" in "myproducts".
     */
    private GetProductsSizeCallback getProductsSizeCallback = new GetProductsSizeCallback() {
        @Override
        public void onFetching(int productsCount) {
            final boolean isEmpty= (productsCount==0);

            actionBarBinding.setIsListEmpty(isEmpty);
            actionBarBinding.productsBadge.setText(Integer.toString(productsCount));
            SharedPreferences.Editor  sharedPref  =     DralalixLib.applicationConfig.getAppContext().getSharedPreferences(
                "myproducts", Context.MODE_PRIVATE) .edit();
            sharedPref.putInt("productscount", productsCount);
            sharedPref.apply();
        }
    };

    public static ProductsListFragment newInstance(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);

        ProductsListFragment fragment = new ProductsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle
        savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_products_list, container, false);
        actionBarBinding = DataBindingUtil.inflate(inflater, R.layout.products_title_action_bar, container, false);
        // setUiSettings adds the ListView header before the adapter is attached, because on older
        // platform versions ListView rejects headers added after setAdapter.
        adapter = new ProductsListAdapter(context, productClickCallback);
        setUiSettings();
        binding.productsListView.setAdapter(adapter);
        binding.setIsLoading(true);
        // Lets LiveData expressions in the layout update while this fragment is active.
        binding.setLifecycleOwner(this);
        DataController dataController = new DataController(getActivity());
        // This runs on every view creation, so coming back to a recreated view logs the event
        // again.
        dataController.saveEvent("viewed_products_store", "Products primary page");
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProductsListViewModel productsListViewModel = ViewModelProviders.of(this,
            new ProductsListViewModel.Factory(activity.getApplication(),activity)).get(ProductsListViewModel.class);
        observeViewModel(productsListViewModel);
    }

    private void observeViewModel(ProductsListViewModel viewmodel) {

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewmodel.getProductsListObservable().observe(  getViewLifecycleOwner(), new Observer<ArrayList<ProductStoreItem>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ProductStoreItem> productStoreItems) {

                // Both a null list and an empty list show the empty state, and the adapter
                // receives the list as it came, null included.
                final boolean isEmpty= productStoreItems== null || productStoreItems.size() == 0;
                adapter.setProductsList(productStoreItems);
                binding.setIsListEmpty(isEmpty);
                binding.setIsLoading(false);

            }
        });
    }

    private void setUiSettings() {
        String productId = "";
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("product_id")) {
            productId = bundle.getString("product_id", "");
        }


        Utils.initProductsActionBar(activity, actionBarBinding.getRoot(),
            getString(R.string.products), null, "0");
        actionBarBinding.setIsListEmpty(true);

        final String pushedProductId = productId;
        actionBarBinding.actionBarImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivityCarousel(pushedProductId, false);
            }
        });

        // The launched flag lives in the arguments bundle, which is kept across view recreation
        // and state restore, so the PIN-checked launch happens at most once per fragment.
        if (productId != null && !productId.equalsIgnoreCase("") && !bundle.getBoolean("carousel_launched", false)) {
            bundle.putBoolean("carousel_launched", true);
            startActivityCarousel(productId, true);
        }

        final TextView badgeTV = actionBarBinding.productsBadge;
        badgeTV.setTypeface(fontUtils.getAppBoldFont());
        badgeTV.setVisibility(View.INVISIBLE);


        ListView listView = binding.productsListView;
        // The banner header is not selectable and is skipped by accessibility services, so it acts
        // only as decoration above the items.
        View headerView = getLayoutInflater().inflate(R.layout.banner_image, null);
        headerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        listView.addHeaderView(headerView,null,false);
        listView.setDivider(null);

        binding.noProductsToDisplayTextView.setTypeface(fontUtils.getAppBoldFont());
        binding.loadingProductsTextView.setTypeface(fontUtils.getAppBoldFont());

        TextView viewDisclosuresTextView = binding.viewDisclosuresTextView;
        // The disclosures link starts hidden; its underline is ORed into the existing paint flags
        // so the other text flags stay set.
        viewDisclosuresTextView.setVisibility(View.GONE);
        viewDisclosuresTextView.setTypeface(fontUtils.getAppBoldFont());
        viewDisclosuresTextView.setPaintFlags(viewDisclosuresTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewDisclosuresTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(), Disclosure.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Request code 100 marks the carousel result, and check_for_pin tells the carousel whether to
     * ask for the PIN first.
     */
    private void startActivityCarousel(String productId, boolean  checkForPin) {
        Intent intent = new Intent(getActivity(), ProductsForMeCarouselActivity.class);
        intent.putExtra("check_for_pin", checkForPin);
        intent.putExtra("product_id", productId);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onResume() {
        super.onResume();

        Utils.announce(getView(), getString(R.string.products));
        // The count is fetched again on every resume, so the badge follows changes made on other
        // screens.
        ProductsRepository.getInstance().getProductsSize(activity, getProductsSizeCallback, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The action bar goes back to its empty state while stopped, and the next resume's count
        // fetch sets it again.
        actionBarBinding.setIsListEmpty(true);
    }
}
