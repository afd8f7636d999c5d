/*
 * Supplies list rows for product store items, inflating each row from product_list_item through
 * data binding. The items are held in a field rather than in ArrayAdapter's own storage, so
 * getCount and getView read that field and setProductsList is how the rows change. Each row is
 * given the shared click callback and its product, and the row's name and description get the
 * app's bold and regular fonts.
 */
package com.dralalix.sureifylib.slidemenu.products.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.ProductListItemBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback;

import java.util.ArrayList;

public class ProductsListAdapter extends ArrayAdapter<ProductStoreItem>
{

    private ArrayList<ProductStoreItem> productsList;
    private FontUtil fontUtils;
    private ProductClickCallback productClickCallback;

    public ProductsListAdapter(Context context, ProductClickCallback productClickCallback)
    {
        super(context, R.layout.product_list_item);
        this.productClickCallback = productClickCallback;
        fontUtils = new FontUtil(context);
    }


    public void setProductsList(ArrayList<ProductStoreItem> productsList)
    {
        // Replaces the list reference and asks the attached view to redraw; passing null shows
        // zero rows through getCount.
        this.productsList = productsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The list is null before the first setProductsList call, and counting it as zero rows
        // keeps getView from being asked for a row then.
        return productsList == null ? 0 : productsList.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Each call inflates a new binding, with attachToRoot false so the list view adds the row
        // itself.
        ProductListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.product_list_item, parent, false);

        binding.setOnClickCallback(productClickCallback);
        binding.setProduct(productsList.get(position));

        binding.name.setTypeface(fontUtils.getAppBoldFont());
        binding.description.setTypeface(fontUtils.getAppRegularFont());
        return binding.getRoot();
    }

}
