/*
 * Receives the product store item picked by a tap; ProductsListAdapter passes it to each row
 * binding.
 */
package com.dralalix.sureifylib.slidemenu.products.view.callback.list;

import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;

public interface ProductClickCallback
{
    void onClick(ProductStoreItem product);
}
