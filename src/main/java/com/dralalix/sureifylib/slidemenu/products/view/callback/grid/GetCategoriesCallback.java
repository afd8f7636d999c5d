/*
 * Reports whether fetching product categories succeeded, together with the fetched category list.
 */
package com.dralalix.sureifylib.slidemenu.products.view.callback.grid;

import com.dralalix.sureifylib.slidemenu.products.service.model.ProductCategory;

import java.util.ArrayList;

public interface GetCategoriesCallback
{
    void onFetching(boolean success, ArrayList<ProductCategory> messageList);
}
