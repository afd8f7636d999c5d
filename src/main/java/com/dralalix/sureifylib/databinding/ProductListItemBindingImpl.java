/*
 * Binds a product row: the product's image and name go into the row's views, and a click on the
 * whole row hands the current product to the click callback. setProduct and setOnClickCallback
 * mark bits 0x1 and 0x2 and request a rebind. executeBindings snapshots and clears the mask,
 * reloads image and name when bit 0x1 or the full-invalidation bit 0x4 is set, and attaches the
 * click listener only on bit 0x4. The listener built in the constructor with source id 1 routes
 * clicks to _internalCallbackOnClick, which reads both fields at click time.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Implementing Listener lets the click wrapper call _internalCallbackOnClick on this object.
 */
public class ProductListItemBindingImpl extends ProductListItemBinding implements com.dralalix.sureifylib.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 5 take no expressions and are found by id; slots 0 to 2, the root, image and
        // name, are the views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rightArrow, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.bottomLine, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public ProductListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the slot count, 0 to 5, matching the indices cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProductListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.image.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback6 is created, so the first pass attaches a non-null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in the 0x5 mask and alone gates setOnClickListener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for ids other than product and onClickCallback.
        if (BR.product == variableId) {
            setProduct((com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem) variable);
        }
        else if (BR.onClickCallback == variableId) {
            setOnClickCallback((com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProduct(@Nullable com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem Product) {
        this.mProduct = Product;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.product);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is in no mask of executeBindings, so a new callback updates no view; the click
     * handler reads mOnClickCallback when the click happens, so the new one still takes effect.
     */
    public void setOnClickCallback(@Nullable com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback OnClickCallback) {
        this.mOnClickCallback = OnClickCallback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickCallback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock; bits set by setters during the pass wait for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem product = mProduct;
        java.lang.String productGetProductName = null;
        com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback onClickCallback = mOnClickCallback;
        java.lang.String productGetImage = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null product leaves image and name null, and those nulls are still passed to
                // loadImage and setText.
                if (product != null) {
                    // read product.image
                    productGetImage = product.getImage();
                    // read product.productName
                    productGetProductName = product.getProductName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.dralalix.sureifylib.utils.BindingAdaptersUtil.loadImage(this.image, productGetImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, productGetProductName);
        }

        // Attaching once is enough because the listener looks up product and callback on each
        // click.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback6);
        }
    }
    /**
     * With only one click source, sourceId is not checked.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem product = mProduct;
        // onClickCallback
        com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback onClickCallback = mOnClickCallback;
        // onClickCallback != null
        boolean onClickCallbackJavaLangObjectNull = false;



        onClickCallbackJavaLangObjectNull = (onClickCallback) != (null);
        // A null callback makes the click do nothing; a null product is passed to onClick as is.
        if (onClickCallbackJavaLangObjectNull) {

            onClickCallback.onClick(product);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): product
        flag 1 (0x2L): onClickCallback
        flag 2 (0x4L): null
    flag mapping end*/
}
