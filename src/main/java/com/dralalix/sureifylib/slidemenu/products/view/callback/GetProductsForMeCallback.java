/*
 * Delivers a fetched list of product store items; the carousel treats null or empty as failure.
 */
package com.dralalix.sureifylib.slidemenu.products.view.callback;

import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;

import java.util.ArrayList;

public interface GetProductsForMeCallback
{
    void onFetching(ArrayList<ProductStoreItem> productList);
}
