/*
 * Keeps the payment-frequency screen's views in step with four variables and one observable. Each
 * setter records a dirty bit and requests a rebind, and executeBindings later reads the bits,
 * recomputes only the affected values and writes them to the views. The isLoading and
 * hasErrorOccurred pair chooses which of three states shows: the loading text, the error text, or
 * the content (title, description, list, list title and continue button). The view model's
 * titleAndDescriptionObservable supplies the title and description text and hides each one when it
 * is empty, and continue-button clicks go to the activity's onClickContinue.
 */
package com.dralalix.sureifylib.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class ActivitySelectPaymentFrequencyBindingImpl extends ActivitySelectPaymentFrequencyBinding implements com.dralalix.sureifylib.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only these two views are found by id; slots 0 to 7 are located by mapBindings from the
        // layout itself, and every slot number must match the casts in the private constructor.
        sViewsWithIds.put(R.id.toolbarPaymentFrequency, 8);
        sViewsWithIds.put(R.id.view1, 9);
    }
    /**
     * Bit map: 0x1 observable changed, 0x2 view model, 0x4 isLoading, 0x8 hasErrorOccurred, 0x10
     * activity, 0x20 full refresh. Bits from 0x100 up are set only inside executeBindings, to
     * record which way isLoading went. The constructor's invalidateAll replaces the all-ones start
     * value with 0x20.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * One listener is kept for the binding's lifetime and attached to the continue button only on
     * a full refresh.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    public ActivitySelectPaymentFrequencyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root, seven tagged views and the two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySelectPaymentFrequencyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable slots; slot 0 is used for
        // titleAndDescriptionObservable.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            );
        // Clears the tags that mapBindings used to find each view.
        this.continueButton.setTag(null);
        this.errorLoadingPaymentFrequencyTextView.setTag(null);
        this.loadingPaymentFrequencyTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paymentFrequencyRecyclerView.setTag(null);
        this.paymentFrequencyRecyclerViewTitle.setTag(null);
        this.selectFrequencyDescription.setTag(null);
        this.selectFrequencyTitle.setTag(null);
        setRootTag(root);
        // Built with this binding as its listener and source id 1; clicks come back through
        // _internalCallbackOnClick.
        mCallback14 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 1);
        // Runs last so that the first pass, with flag 0x20, sets every view from the fully built
        // state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone matches the 0x20, 0x23 and 0x2c tests in executeBindings, so every
                // block runs.
                mDirtyFlags = 0x20L;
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
            // Each known id casts the value and calls its setter. A value of the wrong type throws
            // ClassCastException, and an unknown id returns false without changing anything.
            if (BR.paymentFrequencyViewModel == variableId) {
                setPaymentFrequencyViewModel((com.dralalix.sureifylib.slidemenu.autopay.viewmodel.PaymentFrequencyViewModel) variable);
            }
            else if (BR.isLoading == variableId) {
                setIsLoading((java.lang.Boolean) variable);
            }
            else if (BR.hasErrorOccurred == variableId) {
                setHasErrorOccurred((java.lang.Boolean) variable);
            }
            else if (BR.activity == variableId) {
                setActivity((com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setPaymentFrequencyViewModel(@Nullable com.dralalix.sureifylib.slidemenu.autopay.viewmodel.PaymentFrequencyViewModel PaymentFrequencyViewModel) {
        this.mPaymentFrequencyViewModel = PaymentFrequencyViewModel;
        synchronized(this) {
            // Triggers the title and description block (mask 0x23), which also re-registers the
            // new model's observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.paymentFrequencyViewModel);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // Triggers the loading and error block (mask 0x2c).
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setHasErrorOccurred(@Nullable java.lang.Boolean HasErrorOccurred) {
        this.mHasErrorOccurred = HasErrorOccurred;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.hasErrorOccurred);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // 0x10 matches none of the masks in executeBindings, so the pass it requests changes
            // no view; the click handler reads mActivity at the moment of the click instead.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; any other slot returns false, so no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangePaymentFrequencyViewModelTitleAndDescriptionObservable((androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePaymentFrequencyViewModelTitleAndDescriptionObservable(androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo> PaymentFrequencyViewModelTitleAndDescriptionObservable, int fieldId) {
        // Field ids other than BR._all are ignored; returning true tells the base class to
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo> paymentFrequencyViewModelTitleAndDescriptionObservable = null;
        // Each variable is read once into a local, so the whole pass works from one consistent set
        // of values.
        java.lang.Boolean isLoadingBoolean = mIsLoading;
        com.dralalix.sureifylib.slidemenu.dynamicForm.model.ScreenInfo paymentFrequencyViewModelTitleAndDescriptionObservableGet = null;
        java.lang.Boolean hasErrorOccurredBoolean = mHasErrorOccurred;
        java.lang.String paymentFrequencyViewModelTitleAndDescriptionObservableGetTitle = null;
        java.lang.String paymentFrequencyViewModelTitleAndDescriptionObservableGetDescription = null;
        com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity activity = mActivity;
        com.dralalix.sureifylib.slidemenu.autopay.viewmodel.PaymentFrequencyViewModel paymentFrequencyViewModel = mPaymentFrequencyViewModel;

        int TitleDescriptionVisible = 0;
        int paymentFrequencyViewModelTitleDescriptionVisible = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsLoading = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredInverse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingTrue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingViewVisInverse = false;

        if ((dirtyFlags & 0x23L) != 0) {



                if (paymentFrequencyViewModel != null) {
                    // read paymentFrequencyViewModel.titleAndDescriptionObservable
                    paymentFrequencyViewModelTitleAndDescriptionObservable = paymentFrequencyViewModel.getTitleAndDescriptionObservable();
                }
                // Registers the current observable in slot 0 so that its changes reach
                // onFieldChange. Passing null drops the earlier registration, so swapping the view
                // model moves the listener to the new observable.
                updateRegistration(0, paymentFrequencyViewModelTitleAndDescriptionObservable);


                if (paymentFrequencyViewModelTitleAndDescriptionObservable != null) {
                    // read paymentFrequencyViewModel.titleAndDescriptionObservable.get()
                    paymentFrequencyViewModelTitleAndDescriptionObservableGet = paymentFrequencyViewModelTitleAndDescriptionObservable.get();
                }


                // A null anywhere along the chain leaves title and description null, and the
                // isEmpty tests turn that into GONE. Example: title "Monthly" with an empty
                // description makes the title VISIBLE and the description and list title GONE.
                if (paymentFrequencyViewModelTitleAndDescriptionObservableGet != null) {
                    // read paymentFrequencyViewModel.titleAndDescriptionObservable.get().title
                    paymentFrequencyViewModelTitleAndDescriptionObservableGetTitle = paymentFrequencyViewModelTitleAndDescriptionObservableGet.getTitle();
                    // read paymentFrequencyViewModel.titleAndDescriptionObservable.get().description
                    paymentFrequencyViewModelTitleAndDescriptionObservableGetDescription = paymentFrequencyViewModelTitleAndDescriptionObservableGet.getDescription();
                }


                // read TextUtils.isEmpty(paymentFrequencyViewModel.titleAndDescriptionObservable.get().title) ? View.GONE : View.VISIBLE
                TitleDescriptionVisible = TextUtils.isEmpty(paymentFrequencyViewModelTitleAndDescriptionObservableGetTitle) ? android.view.View.GONE : android.view.View.VISIBLE;
                // read TextUtils.isEmpty(paymentFrequencyViewModel.titleAndDescriptionObservable.get().description) ? View.GONE : View.VISIBLE
                paymentFrequencyViewModelTitleDescriptionVisible = TextUtils.isEmpty(paymentFrequencyViewModelTitleAndDescriptionObservableGetDescription) ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // safeUnbox turns a null Boolean into false, so an unset isLoading counts as not loading.
        if ((dirtyFlags & 0x2cL) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isLoading)
            androidxDatabindingViewDataBindingSafeUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoadingBoolean);
            if((dirtyFlags & 0x2cL) != 0) {
                // The 0x100/0x200 and 0x1000 to 0x8000 bits record which way isLoading went, so
                // the next block knows whether it needs the negated hasErrorOccurred value.
                if(androidxDatabindingViewDataBindingSafeUnboxIsLoading) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x2cL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsLoading) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x2000L;
                }
            }


            // read !androidx.databinding.ViewDataBinding.safeUnbox(isLoading)
            androidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse = !androidxDatabindingViewDataBindingSafeUnboxIsLoading;
        }
        if ((dirtyFlags & 0xa200L) != 0) {
            // 0x8200 holds whenever the block above ran, because either 0x200 (loading) or 0x8000
            // (not loading) is set, so the negated error flag is computed on every such pass.
            if ((dirtyFlags & 0x8200L) != 0) {
                // read !androidx.databinding.ViewDataBinding.safeUnbox(hasErrorOccurred)
                androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredInverse = !androidx.databinding.ViewDataBinding.safeUnbox(hasErrorOccurredBoolean);
            }
        }
        // These results make the states exclusive. The loading text needs isLoading and no error,
        // the error text needs an error without loading, and the content needs neither. Example:
        // isLoading true and hasErrorOccurred true make all three false, so nothing in the group
        // shows; isLoading null and hasErrorOccurred true show only the error text.
        if ((dirtyFlags & 0x2cL) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isLoading) ? !androidx.databinding.ViewDataBinding.safeUnbox(hasErrorOccurred) : false
            androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingTrue = androidxDatabindingViewDataBindingSafeUnboxIsLoading ? androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredInverse : false;
            // read !androidx.databinding.ViewDataBinding.safeUnbox(isLoading) ? hasErrorOccurred : false
            androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingViewVisInverse = androidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse ? androidx.databinding.ViewDataBinding.safeUnbox(hasErrorOccurredBoolean) : false;
            // read !androidx.databinding.ViewDataBinding.safeUnbox(isLoading) ? !androidx.databinding.ViewDataBinding.safeUnbox(hasErrorOccurred) : false
            androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse = androidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse ? androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredInverse : false;
        }
        // The listener is set only on a full refresh; because it reads mActivity at click time,
        // later setActivity calls need no re-attach.
        if ((dirtyFlags & 0x20L) != 0) {
            this.continueButton.setOnClickListener(mCallback14);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            // Each view's computed flag is passed to BindingAdaptersUtil.showHide; the continue
            // button, list, list title, title and description all share the content flag.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.continueButton, androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.errorLoadingPaymentFrequencyTextView, androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingViewVisInverse);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingPaymentFrequencyTextView, androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingTrue);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentFrequencyRecyclerView, androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentFrequencyRecyclerViewTitle, androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.selectFrequencyDescription, androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.selectFrequencyTitle, androidxDatabindingViewDataBindingSafeUnboxHasErrorOccurredAndroidxDatabindingViewDataBindingSafeUnboxIsLoadingIsLoadingViewVisInverse);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // These calls come after showHide in the same pass, so when both blocks run, any
            // visibility showHide set on these three views is overwritten here. The list title
            // follows the description's emptiness, not the title's.
            this.paymentFrequencyRecyclerViewTitle.setVisibility(paymentFrequencyViewModelTitleDescriptionVisible);
            this.selectFrequencyDescription.setVisibility(paymentFrequencyViewModelTitleDescriptionVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectFrequencyDescription, paymentFrequencyViewModelTitleAndDescriptionObservableGetDescription);
            this.selectFrequencyTitle.setVisibility(TitleDescriptionVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectFrequencyTitle, paymentFrequencyViewModelTitleAndDescriptionObservableGetTitle);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // mActivity is copied to a local first so the null check and the call use the same
        // reference; with no activity set, the click does nothing. sourceId is not checked, since
        // 1 is the only callback.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {



            activity.onClickContinue(callbackArg_0);
        }
    }
}
