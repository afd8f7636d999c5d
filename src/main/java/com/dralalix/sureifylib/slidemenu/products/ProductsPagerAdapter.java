/*
 * Supplies the product carousel pages to a ViewPager, one MyProductsForMeFragment per
 * ProductStoreItem. All its state lives in static fields, so the context, list and fragment array
 * of the most recently constructed adapter are what getCount, getItem and the static deleteItem
 * see. deleteItem shrinks the fragment array and the shared product list together, and
 * POSITION_NONE makes the pager rebuild its pages once it is told the data changed.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.view.ui.ProductsForMeCarouselActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductsPagerAdapter extends FragmentStatePagerAdapter {
    private static Context context;
    static int totalViews;
    static Fragment[] productsForMeFragmentArray;
    static ViewPager pager;
    static ArrayList<ProductStoreItem> productsList;

    public ProductsPagerAdapter(Context mContext,FragmentManager fm,ArrayList<ProductStoreItem> productStoreItems,ViewPager viewpager) {
        super(fm);
        this.context = mContext;
        this.pager = viewpager;
        this.productsList = productStoreItems;
        totalViews = this.productsList.size();
        // Pre-builds one fragment per item; for an empty list the array is empty and the loop does
        // not run.
        productsForMeFragmentArray = new MyProductsForMeFragment[totalViews];
        for(int  i = 0; i<totalViews;i++){
            productsForMeFragmentArray[i]= (MyProductsForMeFragment.newInstance(context,i,productsList));;
        }

    }
    public ProductsPagerAdapter(Context mContext,FragmentManager fm,MyProductsForMeFragment[] fragmentList) {
        super(fm);
        this.context = mContext;
        this.productsForMeFragmentArray = fragmentList;
        // The pages index the list their newInstance calls left in MyProductsForMeFragment.
        this.productsList = MyProductsForMeFragment.mProductStoreItem;
    }

    @Override
    public Fragment getItem(int position) {
        // Each request builds a new fragment from the shared list instead of reading
        // productsForMeFragmentArray, so page count and content follow productsList.
        return MyProductsForMeFragment.newInstance(context,position,productsList);
    }

    @Override
    public int getCount() {
        return productsList.size();
    }

    @Override
    public int getItemPosition(Object fragment) {

        // Reporting every page as gone makes ViewPager destroy and recreate its pages on
        // notifyDataSetChanged, which keeps them aligned with the list after a deletion.
        return POSITION_NONE;

    }
    public static void deleteItem(int position) {
        // Removes by index from a copy, then rebuilds the array: with three fragments, deleting
        // position 1 leaves two, and the old position 2 becomes 1. A position outside the array
        // throws before productsList is touched.
        List<Fragment> tempList = new ArrayList<>(Arrays.asList(productsForMeFragmentArray));

        tempList.remove(position);

        productsForMeFragmentArray = new Fragment[tempList.size()];

        for(int i = 0;i<tempList.size();i++){
            productsForMeFragmentArray[i] = tempList.get(i);
        }

        productsList.remove(position);


        // Once the last product is removed, the carousel activity is closed through its back
        // handling.
        if(context instanceof ProductsForMeCarouselActivity && productsList != null && (productsList.size() == 0 )){

            ((ProductsForMeCarouselActivity)context).onBackPressed();
        }

    }

}
