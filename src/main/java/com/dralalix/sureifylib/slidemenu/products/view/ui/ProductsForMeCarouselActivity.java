/*
 * Full-screen carousel that asks the ProductsRepository singleton for the products-for-me list and
 * shows each product as a page in a ViewPager with a tab indicator. An optional product_id extra
 * chooses the page to open on. onCreate sets up the title, close button and loading text, then
 * starts the fetch. The callback either hides the loading text and calls insertViewPager, or shows
 * an error message. The pager adapter lives in a static field that onDestroy clears only when it
 * belongs to this instance, and leaving through back or close sets the RESULT_BACKPRESSED result.
 */
package com.dralalix.sureifylib.slidemenu.products.view.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.databinding.ActivityProductsForMeCarouselBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.products.ProductsPagerAdapter;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.service.repository.ProductsRepository;
import com.dralalix.sureifylib.slidemenu.products.view.callback.GetProductsForMeCallback;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class ProductsForMeCarouselActivity extends DralalixFragmentActivity
{

    /**
     * Shared across instances; set by insertViewPager and cleared in onDestroy only while it is
     * still this instance's adapter.
     */
    public static ProductsPagerAdapter adapter;
    private static final String TAG = ProductsForMeCarouselActivity.class.getSimpleName();
    private ActivityProductsForMeCarouselBinding binding;
    /**
     * Page shown first; stays 0 unless a fetched product matches pushedProductId.
     */
    private int pageIndex = 0;
    /**
     * Id taken from the product_id extra, or null when the extra is absent; an empty string is
     * treated the same as null.
     */
    private String pushedProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView on the next line, since window features cannot be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_products_for_me_carousel);
        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        if (null!=bundle && bundle.containsKey("product_id"))
        {
            pushedProductId = bundle.getString("product_id", "");
        }

        Point size;
        size = new Point();

        WindowManager w = getWindowManager();
        w.getDefaultDisplay().getSize(size);

        Window window = this.getWindow();

        window.setStatusBarColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, ProductsForMeCarouselActivity.this, R.color.colorPrimary));

        Utils.announce(binding.actionTitle, "Products For Me");

        binding.loadingProducts.setTypeface(fontUtils.getAppRegularFont());

        // Saves a tapped_close event, then goes through onBackPressed so the close button returns
        // the same result code as the back key.
        binding.close.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                DataController dataController = new DataController(ProductsForMeCarouselActivity.this);
                dataController.saveEvent("tapped_close");
                ProductsForMeCarouselActivity.this.onBackPressed();
            }
        });

        binding.actionTitle.setFocusable(false);
        binding.actionTitle.setTypeface(fontUtils.getAppBoldFont());
        // On Android 9 and later the title is marked as an accessibility heading; earlier versions
        // get " heading" appended to its spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            binding.actionTitle.setAccessibilityHeading(true);
        else
            binding.actionTitle.setContentDescription(binding.actionTitle.getText().toString() + " heading");

        DisplayMetrics metrics = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(metrics);

        Bitmap bmp = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();

        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        // Stretches the window to the full screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ProductsRepository productsRepository = ProductsRepository.getInstance();
        // getProductsForMeCallback is a field initialiser, so it already exists here even though
        // it is declared below onCreate.
        productsRepository.getProductsForMe(ProductsForMeCarouselActivity.this, getProductsForMeCallback);

        binding.close.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);

    }

    /**
     * Runs with the list the repository fetched; a null list and an empty list both lead to the
     * error message.
     */
    private GetProductsForMeCallback getProductsForMeCallback = new GetProductsForMeCallback()
    {
        @Override
        public void onFetching(ArrayList<ProductStoreItem> productList)
        {
            int size = (productList != null) ? productList.size() : 0;
            if (null!=productList)
            {

                // Every entry is compared, so if several ids match pushedProductId ignoring case,
                // the last one sets pageIndex; with no match it stays 0. For ids A, B, b and a
                // pushed id of B, pageIndex ends at 2.
                for (int c = 0; c < size; c++)
                {
                    if (pushedProductId!=null && !pushedProductId.equals(""))
                        if (productList.get(c).getId().equalsIgnoreCase(pushedProductId))
                            pageIndex = c;
                }
            }
            if (size > 0)
            {
                binding.loadingProducts.setVisibility(View.INVISIBLE);
                insertViewPager(size, productList);
            } else
                binding.loadingProducts.setText(getString(R.string.oops_something_went_wrong));
            binding.close.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);

        }
    };

    @Override
    public void onBackPressed()
    {
        // The result is set before the default back handling runs, so it is already in place when
        // the activity finishes.
        setResult(ProductsGridFragment.RESULT_BACKPRESSED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the static adapter only when it is the one this pager uses, so an adapter set
        // meanwhile by a newer carousel is left alone; binding is null if onCreate never reached
        // setContentView.
        if (binding != null && adapter == binding.productsPager.getAdapter())
            adapter = null;
        super.onDestroy();
    }

    public void insertViewPager(int count, ArrayList<ProductStoreItem> productsList)
    {

        final ViewPager pager = binding.productsPager;

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        try
        {

            adapter = new ProductsPagerAdapter(ProductsForMeCarouselActivity.this, getSupportFragmentManager(), productsList, pager);
            // setCurrentItem comes after setAdapter, since the pager has no pages to move to
            // before that.
            pager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(pageIndex);
            // Keeps up to count pages alive on each side of the current page, so every product
            // page stays built while the user swipes.
            pager.setOffscreenPageLimit(count);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                pager.setScreenReaderFocusable(true);
            // Tabs are created from the pager's pages, and true makes them refresh when the
            // adapter changes.
            binding.productsPagerTabLayout.setupWithViewPager(pager, true);
            binding.productsPagerTabLayout.setAccessibilityTraversalAfter(R.id.iDontLike);

            Log.d("Tab Child Focus", "TabsCount: " + ((ViewGroup) binding.productsPagerTabLayout.getChildAt(0)).getChildCount());
            for (int i = 0; i < binding.productsPagerTabLayout.getTabCount(); i++)
            {
                Log.d("Tab Child Focus", "TabNo: " + i);
                // Screen readers hear each tab as, for example, "Page 2 of 5", numbered from 1.
                binding.productsPagerTabLayout.getTabAt(i).setContentDescription("Page " + ((i + 1)) + " of " + binding.productsPagerTabLayout.getTabCount());
            }

            binding.productsPagerTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    // Announces, for example, "Page 2 of 5 Selected", then sets the reading order
                    // to the tabs, then the close button, then the title.
                    binding.productsPagerTabLayout.announceForAccessibility(tab.getContentDescription() + " Selected");
                    binding.close.setAccessibilityTraversalAfter(binding.productsPagerTabLayout.getId());

                    binding.actionTitle.setAccessibilityTraversalAfter(binding.close.getId());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {

                }
            });

        } catch (Exception e)
        {
            // Any failure while building the pager is only logged; the loading text is already
            // hidden, so no pages are shown.
            Log.e(TAG, e.getMessage());
        }

    }

}
