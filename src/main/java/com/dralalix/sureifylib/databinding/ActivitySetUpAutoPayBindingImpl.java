/*
 * Turns the set-up-autopay screen's state into view visibility, texts and click handlers. Eleven
 * setters store their values, set the single dirty bit and schedule a rebind. Three observable
 * fields of the view model, registered in local slots 0–2, do the same through onFieldChange.
 * executeBindings then reads every value in one pass. It flags the loading, error and content
 * views, fills the premium texts and button label, copies the billing entry and masked numbers
 * into the included payment-method card, wires clicks to the activity and finally runs the card's
 * own bindings. Invalidation, pending checks and the lifecycle owner are all forwarded to that
 * card.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Shows the autopay set-up state: loading and error texts, the frequency or the premium and due date rows, the chosen payment method (through the included card, fed from the view model's billing entry and masked numbers) or the add-new row, and the confirm button; clicks go to the activity.
 */
public class ActivitySetUpAutoPayBindingImpl extends ActivitySetUpAutoPayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Thirty-two slots: 0 is the root, 1–30 are the views with ids below, and 31 is the
        // binding of the payment_method_select_auto_pay_item layout included inside the view at
        // slot 18 (paymentMethodLayout).
        sIncludes = new ViewDataBinding.IncludedLayouts(32);
        sIncludes.setIncludes(18, new String[] {"payment_method_select_auto_pay_item"}, new int[] {31}, new int[] {R.layout.payment_method_select_auto_pay_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.addNewPaymentLayout, 1);
        sViewsWithIds.put(R.id.addNewPaymentTextView, 2);
        sViewsWithIds.put(R.id.cardIcon, 3);
        sViewsWithIds.put(R.id.closeMessage, 4);
        sViewsWithIds.put(R.id.confirmAndSignButton, 5);
        sViewsWithIds.put(R.id.errorLoadingSetUpAutoPayTextView, 6);
        sViewsWithIds.put(R.id.invalidDetailsLayout, 7);
        sViewsWithIds.put(R.id.invalidLabel, 8);
        sViewsWithIds.put(R.id.lineBottomPremium, 9);
        sViewsWithIds.put(R.id.lineTopPremium, 10);
        sViewsWithIds.put(R.id.loadingSetUpAutoPayTextView, 11);
        sViewsWithIds.put(R.id.nextDueDate, 12);
        sViewsWithIds.put(R.id.nextDueDateLayout, 13);
        sViewsWithIds.put(R.id.nextDueDateTitle, 14);
        sViewsWithIds.put(R.id.paymentAmountLayout, 15);
        sViewsWithIds.put(R.id.paymentFrequencyTitle, 16);
        sViewsWithIds.put(R.id.paymentFrequencyValue, 17);
        sViewsWithIds.put(R.id.paymentMethodLayout, 18);
        sViewsWithIds.put(R.id.paymentMethodTitle, 19);
        sViewsWithIds.put(R.id.premiumAmountLayout, 20);
        sViewsWithIds.put(R.id.premiumAmountTitle, 21);
        sViewsWithIds.put(R.id.premiumAmountToday, 22);
        sViewsWithIds.put(R.id.savingsAmount, 23);
        sViewsWithIds.put(R.id.savingsLayout, 24);
        sViewsWithIds.put(R.id.savingsTitle, 25);
        sViewsWithIds.put(R.id.selectDifferentPaymentMethodTextView, 26);
        sViewsWithIds.put(R.id.selectPaymentMethodLayout, 27);
        sViewsWithIds.put(R.id.setUpAutoPaySubtitle, 28);
        sViewsWithIds.put(R.id.setUpAutoPayTitle, 29);
        sViewsWithIds.put(R.id.toolbarSetUpAutoPay, 30);
    }
    /**
     * All bits are set until the first executeBindings. Every setter and field change uses only
     * bit 0x1, so any single change rebinds the whole screen.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivitySetUpAutoPayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivitySetUpAutoPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots, matching the three view-model fields registered
        // in executeBindings. Slot 31 is passed as the included card's binding, while slot 18 is
        // the frame that holds it.
        super(bindingComponent, root, 3
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (com.dralalix.sureifylib.databinding.PaymentMethodSelectAutoPayItemBinding) bindings[31]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[30]
            );
        // setRootTag stores this binding on the root view. invalidateAll then marks this binding
        // and the card dirty and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // The included card keeps its own dirty flags, so it must be invalidated too; otherwise it
        // would keep showing stale values after a full refresh.
        paymentMethodDetails.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included card counts as pending here, because this binding runs the
        // card's bindings at the end of executeBindings.
        if (paymentMethodDetails.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Each known id is cast and sent to its setter, and the method returns true; unknown ids
     * return false. A value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.activity == variableId) {
            setActivity((com.dralalix.sureifylib.slidemenu.autopay.view.ui.SetupAutoPayActivity) variable);
        }
        else if (BR.isPaymentMethodAvailable == variableId) {
            setIsPaymentMethodAvailable((java.lang.Boolean) variable);
        }
        else if (BR.isPaymentFrequencyAvailable == variableId) {
            setIsPaymentFrequencyAvailable((java.lang.Boolean) variable);
        }
        else if (BR.isPolicyAmountDueDateAvailable == variableId) {
            setIsPolicyAmountDueDateAvailable((java.lang.Boolean) variable);
        }
        else if (BR.premiumDueDate == variableId) {
            setPremiumDueDate((java.lang.String) variable);
        }
        else if (BR.premiumAmount == variableId) {
            setPremiumAmount((java.lang.String) variable);
        }
        else if (BR.isSignInAvailable == variableId) {
            setIsSignInAvailable((java.lang.Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.hasErrorOccurred == variableId) {
            setHasErrorOccurred((java.lang.Boolean) variable);
        }
        else if (BR.isCard == variableId) {
            setIsCard((java.lang.Boolean) variable);
        }
        else if (BR.setupAutoPayViewModel == variableId) {
            setSetupAutoPayViewModel((com.dralalix.sureifylib.slidemenu.autopay.viewmodel.SetupAutoPayViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.ui.SetupAutoPayActivity activity) {
        // Every setter below follows the same sequence: store the field, set the dirty bit under
        // the lock, notify listeners of that BR property, then schedule a rebind. The new value is
        // therefore visible both to listeners and to the next executeBindings.
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    public void setIsPaymentMethodAvailable(@Nullable java.lang.Boolean isPaymentMethodAvailable) {
        this.mIsPaymentMethodAvailable = isPaymentMethodAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPaymentMethodAvailable);
        super.requestRebind();
    }

    @Override
    public void setIsPaymentFrequencyAvailable(@Nullable java.lang.Boolean isPaymentFrequencyAvailable) {
        this.mIsPaymentFrequencyAvailable = isPaymentFrequencyAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPaymentFrequencyAvailable);
        super.requestRebind();
    }

    @Override
    public void setIsPolicyAmountDueDateAvailable(@Nullable java.lang.Boolean isPolicyAmountDueDateAvailable) {
        this.mIsPolicyAmountDueDateAvailable = isPolicyAmountDueDateAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPolicyAmountDueDateAvailable);
        super.requestRebind();
    }

    @Override
    public void setPremiumDueDate(@Nullable java.lang.String premiumDueDate) {
        this.mPremiumDueDate = premiumDueDate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.premiumDueDate);
        super.requestRebind();
    }

    @Override
    public void setPremiumAmount(@Nullable java.lang.String premiumAmount) {
        this.mPremiumAmount = premiumAmount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.premiumAmount);
        super.requestRebind();
    }

    @Override
    public void setIsSignInAvailable(@Nullable java.lang.Boolean isSignInAvailable) {
        this.mIsSignInAvailable = isSignInAvailable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isSignInAvailable);
        super.requestRebind();
    }

    @Override
    public void setIsLoading(@Nullable java.lang.Boolean isLoading) {
        this.mIsLoading = isLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }

    @Override
    public void setHasErrorOccurred(@Nullable java.lang.Boolean hasErrorOccurred) {
        this.mHasErrorOccurred = hasErrorOccurred;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasErrorOccurred);
        super.requestRebind();
    }

    @Override
    public void setIsCard(@Nullable java.lang.Boolean isCard) {
        this.mIsCard = isCard;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isCard);
        super.requestRebind();
    }

    @Override
    public void setSetupAutoPayViewModel(@Nullable com.dralalix.sureifylib.slidemenu.autopay.viewmodel.SetupAutoPayViewModel setupAutoPayViewModel) {
        this.mSetupAutoPayViewModel = setupAutoPayViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.setupAutoPayViewModel);
        super.requestRebind();
    }

    /**
     * Forwarded so the included card uses the same lifecycle owner as this screen.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        paymentMethodDetails.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when one of the three registered view-model fields changes. Marking dirty and
     * returning true makes the library schedule a rebind, which re-reads all three values.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter or field change that arrives while
        // binding runs sets the bit again and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Activity and view model are copied into final locals so the click listeners built below
        // can capture them. A later setter does not affect listeners that are already set until
        // the next pass.
        final com.dralalix.sureifylib.slidemenu.autopay.view.ui.SetupAutoPayActivity activity = mActivity;
        final com.dralalix.sureifylib.slidemenu.autopay.viewmodel.SetupAutoPayViewModel viewModel = mSetupAutoPayViewModel;
        // safeUnbox turns each unset (null) flag into false. With nothing set, content is flagged
        // on, the add-new row is flagged instead of the payment method, and the frequency and
        // amount rows are flagged off.
        boolean isLoading = ViewDataBinding.safeUnbox(mIsLoading);
        boolean hasError = ViewDataBinding.safeUnbox(mHasErrorOccurred);
        boolean isPaymentMethodAvailable = ViewDataBinding.safeUnbox(mIsPaymentMethodAvailable);
        boolean isPaymentFrequencyAvailable = ViewDataBinding.safeUnbox(mIsPaymentFrequencyAvailable);
        boolean isAmountDueDateAvailable = ViewDataBinding.safeUnbox(mIsPolicyAmountDueDateAvailable);
        // Content needs both not loading and no error. Example: isLoading false with hasError true
        // gives showContent false, so only the error text gets true. isLoading true with hasError
        // true flags just the loading text, since the error text also requires not loading.
        boolean showContent = !isLoading && !hasError;
        // The loading text is flagged exactly when isLoading is true, whatever the other flags
        // are.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingSetUpAutoPayTextView, isLoading);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.errorLoadingSetUpAutoPayTextView, !isLoading && hasError);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.setUpAutoPayTitle, showContent);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.setUpAutoPaySubtitle, showContent);
        // Frequency title and value share a flag that also needs isPaymentFrequencyAvailable. The
        // amount and due-date layout below likewise needs isPolicyAmountDueDateAvailable.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentFrequencyTitle, showContent && isPaymentFrequencyAvailable);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentFrequencyValue, showContent && isPaymentFrequencyAvailable);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentMethodTitle, showContent);
        // The chosen-method frame and its change link share one flag, and the add-new row gets its
        // negation, so while content is shown exactly one of the two payment areas is flagged on.
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentMethodLayout, showContent && isPaymentMethodAvailable);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.selectPaymentMethodLayout, showContent && isPaymentMethodAvailable);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.addNewPaymentLayout, showContent && !isPaymentMethodAvailable);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentAmountLayout, showContent && isAmountDueDateAvailable);
        com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.confirmAndSignButton, showContent);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.premiumAmountToday, mPremiumAmount);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextDueDate, mPremiumDueDate);
        // isSignInAvailable true picks confirm_and_sign; false or null picks confirm.
        this.confirmAndSignButton.setText(ViewDataBinding.safeUnbox(mIsSignInAvailable)
                ? R.string.confirm_and_sign : R.string.confirm);
        // The card's isCard value is passed through unchanged, null included.
        this.paymentMethodDetails.setIsCard(mIsCard);
        // Only with a view model: updateRegistration subscribes slots 0–2 to its billing entry,
        // masked account number and masked routing number, so changes to them reach onFieldChange.
        // Their current values are then copied into the card.
        if (viewModel != null) {
            updateRegistration(0, viewModel.getBillingInfoDataObservableField());
            updateRegistration(1, viewModel.getMaskedAccountNumberObservableField());
            updateRegistration(2, viewModel.getMaskedRoutingNumberObservableField());
            this.paymentMethodDetails.setBillingInfoData(viewModel.getBillingInfoDataObservableField().get());
            this.paymentMethodDetails.setMaskedAccountNumber(viewModel.getMaskedAccountNumberObservableField().get());
            this.paymentMethodDetails.setMaskedRoutingNumber(viewModel.getMaskedRoutingNumberObservableField().get());
        }
        // Click handlers are set only when an activity is present, and fresh listeners are created
        // on each pass.
        if (activity != null) {
            this.confirmAndSignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The billing entry is read when the button is clicked, not when it was bound,
                    // so the activity gets the latest value. It gets null when no view model was
                    // set at bind time.
                    activity.onClickConfirmAndSignButton(v, viewModel != null
                            ? viewModel.getBillingInfoDataObservableField().get() : null);
                }
            });
            // Tapping the frequency value, the add-new row or the change link each calls a
            // no-argument handler on the activity.
            this.paymentFrequencyValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onClickPaymentFrequency();
                }
            });
            this.addNewPaymentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onClickAddNewPayment();
                }
            });
            this.selectDifferentPaymentMethodTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onClickSelectDifferentMethod();
                }
            });
        }
        // Runs the card's pending bindings now, after its setters above, so the card shows the
        // values passed in this same pass.
        executeBindingsOn(paymentMethodDetails);
    }
}
