/*
 * Abstract data-binding class for view_disclosure_ammendment that holds the two TextViews and two
 * nullable Boolean variables. The static inflate and bind methods create or look up an instance
 * through the ViewDataBinding helpers. Values then go in through the abstract setters, which
 * ViewDisclosureAmmendmentBindingImpl implements, and the getters return the last value stored.
 */
package com.dralalix.sureifylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dralalix.sureifylib.R;

/**
 * Binding for view_disclosure_ammendment: the disclosures and amendment links, each shown when its flag is true.
 */
public abstract class ViewDisclosureAmmendmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView viewDisclosures;
    @NonNull
    public final android.widget.TextView viewAmmendment;
    /**
     * Written only by the subclass setters; null until a setter runs, and returned unchanged, null
     * included, by the getters.
     */
    @Bindable
    protected java.lang.Boolean mHasDisclosure;
    @Bindable
    protected java.lang.Boolean mHasAmmendment;

    protected ViewDisclosureAmmendmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView viewDisclosures, android.widget.TextView viewAmmendment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewDisclosures = viewDisclosures;
        this.viewAmmendment = viewAmmendment;
    }

    public abstract void setHasDisclosure(@Nullable java.lang.Boolean hasDisclosure);

    @Nullable
    public java.lang.Boolean getHasDisclosure() {
        return mHasDisclosure;
    }

    public abstract void setHasAmmendment(@Nullable java.lang.Boolean hasAmmendment);

    @Nullable
    public java.lang.Boolean getHasAmmendment() {
        return mHasAmmendment;
    }

    /**
     * With attachToRoot false the view is not added to root, which only supplies layout
     * parameters; the one-argument overload passes no parent at all.
     */
    @NonNull
    public static ViewDisclosureAmmendmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ViewDisclosureAmmendmentBinding>inflateInternal(inflater, R.layout.view_disclosure_ammendment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewDisclosureAmmendmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Casts the result of ViewDataBinding's bind for this layout id to this type.
     */
    public static ViewDisclosureAmmendmentBinding bind(@NonNull View view) {
        return (ViewDisclosureAmmendmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.view_disclosure_ammendment);
    }
}
