/*
 * Implements the signature request binding. At construction it maps the layout's views into an
 * array, passes them to the base class, and marks every binding dirty. Setting companyName or
 * signName stores the string, raises a dirty bit, notifies observers and requests a rebind.
 * executeBindings later snapshots and clears the bits and writes only the text views whose bits
 * were set. mDirtyFlags is the state shared by the setters, invalidateAll, hasPendingBindings and
 * executeBindings, and those methods touch it inside synchronized(this).
 */
package com.dralalix.sureifylib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class ActivitySignatureReqBindingImpl extends ActivitySignatureReqBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots 0, 1 and 2, holding the root,
        // signName and signCompany, are not listed here and are the views whose tags the
        // constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.beginSign, 4);
        sViewsWithIds.put(R.id.policyScrollView, 5);
        sViewsWithIds.put(R.id.logo, 6);
        sViewsWithIds.put(R.id.sign_company_description, 7);
        sViewsWithIds.put(R.id.sign_consent, 8);
        sViewsWithIds.put(R.id.checkbox, 9);
        sViewsWithIds.put(R.id.disclaimer_link, 10);
        sViewsWithIds.put(R.id.bannerLayout, 11);
        sViewsWithIds.put(R.id.message, 12);
        sViewsWithIds.put(R.id.close, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySignatureReqBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 14 slots, matching indexes 0 to 13 used by the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivitySignatureReqBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observed local fields, which agrees with onFieldChange below always
        // returning false.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[3]
            );
        // The root and the two text views with bound text have their tags cleared once captured;
        // setRootTag then tags the root with this binding.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.signCompany.setTag(null);
        this.signName.setTag(null);
        setRootTag(root);
        // Starts with a full pass pending, so the first executeBindings writes both strings even
        // if they are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which neither setter uses; executeBindings tests 0x5 and 0x6,
                // so this single bit makes both text updates run, and overwriting any other bits
                // loses nothing because 0x4 already covers them.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll has run since the last executeBindings
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id; a non-String value for either known id makes the cast throw
        // ClassCastException, and any other id returns false without changing state.
        boolean variableSet = true;
        if (BR.companyName == variableId) {
            setCompanyName((java.lang.String) variable);
        }
        else if (BR.signName == variableId) {
            setSignName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCompanyName(@Nullable java.lang.String CompanyName) {
        // Stores the value, marks bit 0x1, notifies observers of companyName and then schedules a
        // rebind; null is accepted.
        this.mCompanyName = CompanyName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.companyName);
        super.requestRebind();
    }
    @Override
    public void setSignName(@Nullable java.lang.String SignName) {
        // Same pattern as setCompanyName, using bit 0x2 and BR.signName.
        this.mSignName = SignName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.signName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the dirty bits under the lock, so a setter running meanwhile raises
        // fresh bits for the next pass instead of having them wiped after this read.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String companyName = mCompanyName;
        java.lang.String signName = mSignName;
        // 0x5 combines companyName (0x1) and full invalidation (0x4); for example, after only
        // setSignName the flags are 0x2, 0x2 & 0x5 is 0, and signCompany is left untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signCompany, companyName);
        }
        // 0x6 combines signName (0x2) and full invalidation (0x4); after invalidateAll the flags
        // are 0x4, which matches both masks, so both text views are written.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signName, signName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): companyName
        flag 1 (0x2L): signName
        flag 2 (0x4L): null
    flag mapping end*/
}
