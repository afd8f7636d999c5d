/*
 * Reports a fetched product count as a single int.
 */
package com.dralalix.sureifylib.slidemenu.products.view.callback;

public interface GetProductsSizeCallback
{
    void onFetching(int size);
}
