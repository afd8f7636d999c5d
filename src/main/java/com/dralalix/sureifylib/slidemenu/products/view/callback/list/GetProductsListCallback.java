/*
 * Delivers a fetched list of product store items for the product list.
 */
package com.dralalix.sureifylib.slidemenu.products.view.callback.list;

import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;

import java.util.ArrayList;

public interface GetProductsListCallback
{
    void onFetching(ArrayList<ProductStoreItem> productList);
}
