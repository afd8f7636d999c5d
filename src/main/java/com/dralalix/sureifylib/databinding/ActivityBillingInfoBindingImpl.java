/*
 * Binds the billing info screen's views to five variables (isLoading, hasErrorOccurred,
 * isNotificationVisible, a BillingInfoActivity and a BillingInfoViewModel) and to three
 * ObservableFields read from that view model. Each setter and each field-change callback ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under
 * the object's lock, then writes only the views whose inputs changed. The loading and error flags
 * decide whether the loading text, the error text or the content rows are shown, and the view
 * model's Data object fills the frequency, date, premium and payment method texts. Four click
 * listeners are created once in the constructor and all lead into _internalCallbackOnClick, which
 * reads the current activity and view model at click time and calls the matching activity handler.
 */
package com.dralalix.sureifylib.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

/**
 * Implements the click Listener so that the four OnClickListener objects built in the constructor
 * report back here with their source ids 1 to 4.
 */
public class ActivityBillingInfoBindingImpl extends ActivityBillingInfoBinding implements com.dralalix.sureifylib.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout binds no included layouts, so mapBindings has no nested bindings to
     * create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds views that have an id but no binding expression, mapped to their slots in the bindings
     * array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 22 to 36 follow the bound views in slots 0 to 21, which together give the 37-slot
        // array that the public constructor asks mapBindings for.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbarBillingInfo, 22);
        sViewsWithIds.put(R.id.paymentMethodTitle, 23);
        sViewsWithIds.put(R.id.ivPaymentMethodArrow, 24);
        sViewsWithIds.put(R.id.billingFrequencyTitle, 25);
        sViewsWithIds.put(R.id.nextBillingDateTitle, 26);
        sViewsWithIds.put(R.id.premiumAmountTitle, 27);
        sViewsWithIds.put(R.id.viewPreviousBillsLayout, 28);
        sViewsWithIds.put(R.id.viewPreviousBillsTextView, 29);
        sViewsWithIds.put(R.id.ivViewPreviousBills, 30);
        sViewsWithIds.put(R.id.line6, 31);
        sViewsWithIds.put(R.id.infoSaved, 32);
        sViewsWithIds.put(R.id.closeMessage, 33);
        sViewsWithIds.put(R.id.invalidDetailsLayout, 34);
        sViewsWithIds.put(R.id.invalidLabel, 35);
        sViewsWithIds.put(R.id.closeInvalidMessage, 36);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view tree and fills a 37-element array (indices 0 to 36) using
     * the tags of bound views and the sViewsWithIds table for the others. The private constructor
     * then casts each slot to its view type.
     */
    public ActivityBillingInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private ActivityBillingInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields this binding can watch, matching localFieldId 0
        // to 2 in onFieldChange and updateRegistration. The casts that follow must stay in the
        // base class constructor's parameter order, or views land in the wrong fields or fail to
        // cast.
        super(bindingComponent, root, 3
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[30]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.TextView) bindings[29]
            );
        // These views were found through their layout tags during mapBindings. Clearing each tag
        // afterwards frees it for other use.
        this.billingFrequencyLayout.setTag(null);
        this.billingFrequencyValue.setTag(null);
        this.errorLoadingBillingInfoTextView.setTag(null);
        this.ivBillingFrequencyArrow.setTag(null);
        this.ivNextBillingDate.setTag(null);
        this.line1.setTag(null);
        this.line2.setTag(null);
        this.line3.setTag(null);
        this.line4.setTag(null);
        this.line5.setTag(null);
        this.line7.setTag(null);
        this.line8.setTag(null);
        this.loadingBillingInfoTextView.setTag(null);
        // Slot 0 is the root ConstraintLayout. It is kept in its own field here because the base
        // class receives no parameter for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nextBillingDateLayout.setTag(null);
        this.nextBillingDateValue.setTag(null);
        this.paymentMethodLayout.setTag(null);
        this.paymentMethodValue.setTag(null);
        this.premiumAmountLayout.setTag(null);
        this.premiumAmountValue.setTag(null);
        this.saveLayout.setTag(null);
        this.tvEnableDisableAutoPay.setTag(null);
        // Associates the root view with this binding so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 1);
        mCallback16 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 2);
        mCallback17 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 3);
        mCallback18 = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 4);
        // Forces the first executeBindings to run every block, because bit 0x100 is part of every
        // mask tested there. This is also the only moment the click listeners get attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout: 0x1, 0x2 and 0x4 stand for the three observed view model fields, 0x8
                // to 0x80 for the five variables, and 0x100 for a full rebind. Assigning 0x100
                // instead of ORing it is enough, since any block that a lower bit would trigger is
                // also triggered by 0x100.
                mDirtyFlags = 256L;
        }
        // Schedules executeBindings for later rather than running it now, so several setter calls
        // in a row collapse into a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only the shared bits 0x1 to 0x100 ever reach mDirtyFlags. The derived bits 0x200 and
            // up live only in the local copy inside executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable id to its typed setter and returns false for ids this layout doesn't
        // declare. A value of the wrong type fails with a ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.hasErrorOccurred == variableId) {
            setHasErrorOccurred((java.lang.Boolean) variable);
        }
        else if (BR.activity == variableId) {
            setActivity((com.dralalix.sureifylib.slidemenu.autopay.view.ui.BillingInfoActivity) variable);
        }
        else if (BR.billingInfoViewModel == variableId) {
            setBillingInfoViewModel((com.dralalix.sureifylib.slidemenu.autopay.viewmodel.BillingInfoViewModel) variable);
        }
        else if (BR.isNotificationVisible == variableId) {
            setIsNotificationVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        // Bit 0x8 is part of mask 0x118, so a new isLoading value recomputes and reapplies the
        // loading, error and content visibility.
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setHasErrorOccurred(@Nullable java.lang.Boolean HasErrorOccurred) {
        // Bit 0x10 also falls inside mask 0x118. hasErrorOccurred only matters through the
        // visibility truth table in executeBindings.
        this.mHasErrorOccurred = HasErrorOccurred;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.hasErrorOccurred);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.ui.BillingInfoActivity Activity) {
        // Bit 0x20 appears in no mask in executeBindings, so changing the activity rewrites no
        // view. The click handler reads mActivity at the moment of the click instead.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }
    @Override
    public void setBillingInfoViewModel(@Nullable com.dralalix.sureifylib.slidemenu.autopay.viewmodel.BillingInfoViewModel BillingInfoViewModel) {
        // Bit 0x40 is part of masks 0x141, 0x142 and 0x144. A new view model therefore re-reads
        // all three of its observable fields and moves the registrations over to them.
        this.mBillingInfoViewModel = BillingInfoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.billingInfoViewModel);
        super.requestRebind();
    }
    @Override
    public void setIsNotificationVisible(@Nullable java.lang.Boolean IsNotificationVisible) {
        // Bit 0x80 only feeds mask 0x180, which controls saveLayout alone.
        this.mIsNotificationVisible = IsNotificationVisible;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.isNotificationVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is
        // isBillingFrequencyTypeAvailable, 1 is isBillingFrequencyNextDateAvailable and 2 is
        // billingInfoDataObservableField. Any other id returns false, and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeBillingInfoViewModelIsBillingFrequencyTypeAvailable((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeBillingInfoViewModelIsBillingFrequencyNextDateAvailable((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeBillingInfoViewModelBillingInfoDataObservableField((androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBillingInfoViewModelIsBillingFrequencyTypeAvailable(androidx.databinding.ObservableField<java.lang.Boolean> BillingInfoViewModelIsBillingFrequencyTypeAvailable, int fieldId) {
        // Only BR._all, the id an ObservableField reports when its value is set, marks the bit and
        // returns true. Any other property id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBillingInfoViewModelIsBillingFrequencyNextDateAvailable(androidx.databinding.ObservableField<java.lang.Boolean> BillingInfoViewModelIsBillingFrequencyNextDateAvailable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBillingInfoViewModelBillingInfoDataObservableField(androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data> BillingInfoViewModelBillingInfoDataObservableField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and reset in one locked step. A setter that runs during this
        // pass then sets fresh bits and triggers another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the variables into locals so the whole pass works from one consistent set of
        // values, even if a setter replaces a field meanwhile.
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean hasErrorOccurred = mHasErrorOccurred;
        com.dralalix.sureifylib.slidemenu.autopay.viewmodel.BillingInfoViewModel billingInfoViewModel = mBillingInfoViewModel;
        java.lang.Boolean isNotificationVisible = mIsNotificationVisible;
        androidx.databinding.ObservableField<java.lang.Boolean> billingInfoViewModelIsBillingFrequencyTypeAvailable = null;
        androidx.databinding.ObservableField<java.lang.Boolean> billingInfoViewModelIsBillingFrequencyNextDateAvailable = null;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data billingInfoViewModelBillingInfoDataObservableFieldGet = null;
        androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data> billingInfoViewModelBillingInfoDataObservableField = null;
        java.lang.String billingInfoViewModelBillingInfoDataObservableFieldGetCustomName = null;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.PaymentDetails billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetails = null;
        java.lang.String billingInfoViewModelBillingInfoDataObservableFieldGetPremiumAmount = null;
        java.lang.String billingInfoViewModelBillingInfoDataObservableFieldGetBillingFrequency = null;
        java.lang.String billingInfoViewModelBillingInfoDataObservableFieldGetNextBillingDate = null;
        java.lang.String billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetailsFinancialInstitutionName = null;
        java.lang.String paymentMethodText = null;
        boolean customNameTrimIsEmpty = false;
        boolean billingInfoViewModelIsBillingFrequencyTypeAvailableSafeUnbox = false;
        boolean billingInfoViewModelIsBillingFrequencyNextDateAvailableSafeUnbox = false;
        boolean isLoadingSafeUnbox = false;
        boolean notHasErrorOccurred = false;
        boolean loadingVisible = false;
        boolean errorVisible = false;
        boolean contentVisible = false;
        boolean isNotificationVisibleSafeUnbox = false;

        // isLoading is unboxed whenever isLoading, hasErrorOccurred or a full rebind is dirty. A
        // true value adds local bits 0x1000, 0x2000 and 0x8000, and a false value adds 0x800,
        // 0x4000 and 0x10000. Only 0x1000 and 0x10000 are tested later, so notHasErrorOccurred is
        // always computed when this block runs.
        if((dirtyFlags & 0x118) != 0) {

                    // read isLoading.safeUnbox()
                    isLoadingSafeUnbox  = ((androidx.databinding.ViewDataBinding.safeUnbox(isLoading)));
            if((dirtyFlags & 0x118) != 0) {
                if(isLoadingSafeUnbox ) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                if((dirtyFlags & 0x118) != 0) {
                    if(!isLoadingSafeUnbox ) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                    }
                }
        }
        // Mask 0x147 combines a full rebind, a view model change and the three field bits. Each
        // inner block narrows this to its own field bit plus 0x140.
        if ((dirtyFlags & 0x147L) != 0) {

            if((dirtyFlags & 0x141) != 0) {
                if(billingInfoViewModel != null) {
                        // read billingInfoViewModel.isBillingFrequencyTypeAvailable
                        billingInfoViewModelIsBillingFrequencyTypeAvailable = billingInfoViewModel.getIsBillingFrequencyTypeAvailable();
                }
                // Moves the slot 0 observer to the current field. A null field drops the old
                // registration, so a replaced view model's field stops triggering rebinds.
                updateRegistration(0, billingInfoViewModelIsBillingFrequencyTypeAvailable);

                // read billingInfoViewModel.isBillingFrequencyTypeAvailable.get().safeUnbox()
                billingInfoViewModelIsBillingFrequencyTypeAvailableSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(billingInfoViewModelIsBillingFrequencyTypeAvailable != null ? billingInfoViewModelIsBillingFrequencyTypeAvailable.get() : null);
            }
            if((dirtyFlags & 0x142) != 0) {
                if(billingInfoViewModel != null) {
                        // read billingInfoViewModel.isBillingFrequencyNextDateAvailable
                        billingInfoViewModelIsBillingFrequencyNextDateAvailable = billingInfoViewModel.getIsBillingFrequencyNextDateAvailable();
                }
                // Same as slot 0, but for the next-date field. A false result later hides
                // ivNextBillingDate.
                updateRegistration(1, billingInfoViewModelIsBillingFrequencyNextDateAvailable);

                // read billingInfoViewModel.isBillingFrequencyNextDateAvailable.get().safeUnbox()
                billingInfoViewModelIsBillingFrequencyNextDateAvailableSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(billingInfoViewModelIsBillingFrequencyNextDateAvailable != null ? billingInfoViewModelIsBillingFrequencyNextDateAvailable.get() : null);
            }
            if ((dirtyFlags & 0x144L) != 0) {
                if (billingInfoViewModel != null) {
                    // read billingInfoViewModel.billingInfoDataObservableField
                    billingInfoViewModelBillingInfoDataObservableField = billingInfoViewModel.getBillingInfoDataObservableField();
                }
                // Registers slot 2 so that setting a new Data object on the field marks 0x4 and
                // refreshes the four text views.
                updateRegistration(2, billingInfoViewModelBillingInfoDataObservableField);


                if (billingInfoViewModelBillingInfoDataObservableField != null) {
                    // read billingInfoViewModel.billingInfoDataObservableField.get()
                    billingInfoViewModelBillingInfoDataObservableFieldGet = billingInfoViewModelBillingInfoDataObservableField.get();
                }


                // With a null Data object, all four strings stay null and setText receives null
                // for each value view.
                if (billingInfoViewModelBillingInfoDataObservableFieldGet != null) {
                    // read billingInfoViewModel.billingInfoDataObservableField.get().premiumAmount
                    billingInfoViewModelBillingInfoDataObservableFieldGetPremiumAmount = billingInfoViewModelBillingInfoDataObservableFieldGet.getPremiumAmount();
                    // read billingInfoViewModel.billingInfoDataObservableField.get().billingFrequency
                    billingInfoViewModelBillingInfoDataObservableFieldGetBillingFrequency = billingInfoViewModelBillingInfoDataObservableFieldGet.getBillingFrequency();
                    // read billingInfoViewModel.billingInfoDataObservableField.get().paymentDetails
                    billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetails = billingInfoViewModelBillingInfoDataObservableFieldGet.getPaymentDetails();
                    // read billingInfoViewModel.billingInfoDataObservableField.get().nextBillingDate
                    billingInfoViewModelBillingInfoDataObservableFieldGetNextBillingDate = billingInfoViewModelBillingInfoDataObservableFieldGet.getNextBillingDate();
                }


                if (billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetails != null) {
                    // read billingInfoViewModel.billingInfoDataObservableField.get().paymentDetails.customName
                    billingInfoViewModelBillingInfoDataObservableFieldGetCustomName = billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetails.getCustomName();
                }


                // read billingInfoViewModel.billingInfoDataObservableField.get().paymentDetails.customName.trim() is empty
                customNameTrimIsEmpty = TextUtils.isEmpty(billingInfoViewModelBillingInfoDataObservableFieldGetCustomName != null ? billingInfoViewModelBillingInfoDataObservableFieldGetCustomName.trim() : null);
                if((dirtyFlags & 0x144L) != 0) {
                    if(customNameTrimIsEmpty) {
                            // 0x400 marks the institution-name branch and 0x200 the custom-name
                            // branch. Only 0x400 is tested later, where it decides whether
                            // financialInstitutionName is read.
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
        }
        // A null isNotificationVisible unboxes to false, which hides saveLayout.
        if((dirtyFlags & 0x180) != 0) {

                    // read isNotificationVisible.safeUnbox()
                    isNotificationVisibleSafeUnbox  = ((androidx.databinding.ViewDataBinding.safeUnbox(isNotificationVisible)));
        }
        // Example: isLoading true with hasErrorOccurred null sets 0x1000, so notHasErrorOccurred
        // becomes true (null unboxes to false). This makes loadingVisible true in the table below.
        if ((dirtyFlags & 0x15000L) != 0) {
            if ((dirtyFlags & 0x11000L) != 0) {
                // read !hasErrorOccurred.safeUnbox()
                notHasErrorOccurred = !androidx.databinding.ViewDataBinding.safeUnbox(hasErrorOccurred);
            }
        }
        // financialInstitutionName is fetched only when the custom name is empty. If
        // paymentDetails is null, the value stays null and the payment method text is cleared.
        if ((dirtyFlags & 0x400L) != 0) {

                if (billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetails != null) {
                    // read billingInfoViewModel.billingInfoDataObservableField.get().paymentDetails.financialInstitutionName
                    billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetailsFinancialInstitutionName = billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetails.getFinancialInstitutionName();
                }
        }

        // Example: customName "Joint account" gives that text, while customName null with
        // institution name "First Bank" gives "First Bank".
        if ((dirtyFlags & 0x144L) != 0) {
                    // read customName is empty ? financialInstitutionName : customName
                    paymentMethodText = (customNameTrimIsEmpty) ? (billingInfoViewModelBillingInfoDataObservableFieldGetPaymentDetailsFinancialInstitutionName) : (billingInfoViewModelBillingInfoDataObservableFieldGetCustomName);
        }

        // Truth table: loading without error shows only the loading text; loading with an error
        // shows none of the three; not loading with an error shows only the error text; not
        // loading without an error shows only the content. All-null inputs unbox to false and so
        // show the content.
        if ((dirtyFlags & 0x118L) != 0) {

                // read isLoading ? !hasErrorOccurred : false
                loadingVisible = (isLoadingSafeUnbox) ? (notHasErrorOccurred) : (false);
                // read isLoading ? false : hasErrorOccurred
                errorVisible = ((isLoadingSafeUnbox) ? (false) : (androidx.databinding.ViewDataBinding.safeUnbox(hasErrorOccurred)));
                // read isLoading ? false : !hasErrorOccurred
                contentVisible = ((isLoadingSafeUnbox) ? (false) : (notHasErrorOccurred));
        }
        // Listeners are attached only on a full rebind. The constructor's invalidateAll sets that
        // bit, and the listener fields are final, so attaching them once covers the binding's
        // whole life.
        if ((dirtyFlags & 0x100L) != 0) {

            this.billingFrequencyLayout.setOnClickListener(mCallback16);
            this.nextBillingDateLayout.setOnClickListener(mCallback17);
            this.paymentMethodLayout.setOnClickListener(mCallback15);
            this.tvEnableDisableAutoPay.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x118L) != 0) {

            // Every content row and divider shares contentVisible, so loading or an error hides
            // the whole content block together. The loading and error texts get their own flags.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.billingFrequencyLayout, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.errorLoadingBillingInfoTextView, errorVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.line1, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.line2, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.line3, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.line4, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.line5, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.line7, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.line8, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.loadingBillingInfoTextView, loadingVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.nextBillingDateLayout, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentMethodLayout, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.premiumAmountLayout, contentVisible);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.tvEnableDisableAutoPay, contentVisible);
        }
        if ((dirtyFlags & 0x144L) != 0) {

            // The four value texts refresh whenever the Data field, the view model or a full
            // rebind is dirty. Each receives the string read above, or null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.billingFrequencyValue, billingInfoViewModelBillingInfoDataObservableFieldGetBillingFrequency);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextBillingDateValue, billingInfoViewModelBillingInfoDataObservableFieldGetNextBillingDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paymentMethodValue, paymentMethodText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.premiumAmountValue, billingInfoViewModelBillingInfoDataObservableFieldGetPremiumAmount);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // The frequency arrow follows isBillingFrequencyTypeAvailable, refreshed only on bits
            // 0x1, 0x40 or 0x100.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.ivBillingFrequencyArrow, billingInfoViewModelIsBillingFrequencyTypeAvailableSafeUnbox);
        }
        if ((dirtyFlags & 0x142L) != 0) {

            // The next-date icon follows isBillingFrequencyNextDateAvailable, refreshed only on
            // bits 0x2, 0x40 or 0x100.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.ivNextBillingDate, billingInfoViewModelIsBillingFrequencyNextDateAvailableSafeUnbox);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            // saveLayout is the only view driven by isNotificationVisible.
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.saveLayout, isNotificationVisibleSafeUnbox);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // billingInfoViewModel != null
        boolean billingInfoViewModelJavaLangObjectNull = false;
        // activity
        com.dralalix.sureifylib.slidemenu.autopay.view.ui.BillingInfoActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // billingInfoViewModel
        com.dralalix.sureifylib.slidemenu.autopay.viewmodel.BillingInfoViewModel billingInfoViewModel = mBillingInfoViewModel;



        // sourceId is the id given to each listener in the constructor. The activity and view
        // model are read once from the current fields, so handlers see whatever was set last, not
        // what the last executeBindings saw.
        switch(sourceId) {
            // Payment method row. Nothing happens if the activity, the view model or its data
            // field is null. Otherwise the field's current Data, which may be null, is passed to
            // onClickPaymentMethod.
            case 1: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);

                billingInfoViewModelJavaLangObjectNull = (billingInfoViewModel) != (null);
                // activity != null ~ billingInfoViewModel != null
                if ((activityJavaLangObjectNull) && (billingInfoViewModelJavaLangObjectNull)) {

                    // read billingInfoViewModel.billingInfoDataObservableField
                    androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data> billingInfoViewModelBillingInfoDataObservableField = billingInfoViewModel.getBillingInfoDataObservableField();

                    if ((billingInfoViewModelBillingInfoDataObservableField) != (null)) {
                        activity.onClickPaymentMethod(callbackArg_0, billingInfoViewModelBillingInfoDataObservableField.get());
                    }
                }
                break;
            }
            // Billing frequency row. Besides the Data object, it passes the unboxed value of
            // isBillingFrequencyTypeAvailable, read at click time, to onClickBillingFrequency.
            case 2: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);

                billingInfoViewModelJavaLangObjectNull = (billingInfoViewModel) != (null);
                // activity != null ~ billingInfoViewModel != null
                if ((activityJavaLangObjectNull) && (billingInfoViewModelJavaLangObjectNull)) {

                    // read billingInfoViewModel.billingInfoDataObservableField
                    androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data> billingInfoViewModelBillingInfoDataObservableField = billingInfoViewModel.getBillingInfoDataObservableField();

                    if ((billingInfoViewModelBillingInfoDataObservableField) != (null)) {
                        com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data billingInfoViewModelBillingInfoDataObservableFieldGet = billingInfoViewModelBillingInfoDataObservableField.get();
                        // read billingInfoViewModel.isBillingFrequencyTypeAvailable
                        androidx.databinding.ObservableField<java.lang.Boolean> billingInfoViewModelIsBillingFrequencyTypeAvailable = billingInfoViewModel.getIsBillingFrequencyTypeAvailable();

                        if ((billingInfoViewModelIsBillingFrequencyTypeAvailable) != (null)) {
                            activity.onClickBillingFrequency(callbackArg_0, billingInfoViewModelBillingInfoDataObservableFieldGet, billingInfoViewModelIsBillingFrequencyTypeAvailable.get().booleanValue());
                        }
                    }
                }
                break;
            }
            // Next billing date row. Like case 2, it pairs the Data object with the current
            // isBillingFrequencyNextDateAvailable value for onClickBillingDate.
            case 3: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);

                billingInfoViewModelJavaLangObjectNull = (billingInfoViewModel) != (null);
                // activity != null ~ billingInfoViewModel != null
                if ((activityJavaLangObjectNull) && (billingInfoViewModelJavaLangObjectNull)) {

                    // read billingInfoViewModel.billingInfoDataObservableField
                    androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data> billingInfoViewModelBillingInfoDataObservableField = billingInfoViewModel.getBillingInfoDataObservableField();

                    if ((billingInfoViewModelBillingInfoDataObservableField) != (null)) {
                        com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data billingInfoViewModelBillingInfoDataObservableFieldGet = billingInfoViewModelBillingInfoDataObservableField.get();
                        // read billingInfoViewModel.isBillingFrequencyNextDateAvailable
                        androidx.databinding.ObservableField<java.lang.Boolean> billingInfoViewModelIsBillingFrequencyNextDateAvailable = billingInfoViewModel.getIsBillingFrequencyNextDateAvailable();

                        if ((billingInfoViewModelIsBillingFrequencyNextDateAvailable) != (null)) {
                            activity.onClickBillingDate(callbackArg_0, billingInfoViewModelBillingInfoDataObservableFieldGet, billingInfoViewModelIsBillingFrequencyNextDateAvailable.get().booleanValue());
                        }
                    }
                }
                break;
            }
            // Auto-pay toggle text. The same null guards as case 1 apply, and the current Data is
            // handed to onClickEnableOrDisableAutoPay.
            case 4: {
                // activity != null
                activityJavaLangObjectNull = (activity) != (null);

                billingInfoViewModelJavaLangObjectNull = (billingInfoViewModel) != (null);
                // activity != null ~ billingInfoViewModel != null
                if ((activityJavaLangObjectNull) && (billingInfoViewModelJavaLangObjectNull)) {

                    // read billingInfoViewModel.billingInfoDataObservableField
                    androidx.databinding.ObservableField<com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data> billingInfoViewModelBillingInfoDataObservableField = billingInfoViewModel.getBillingInfoDataObservableField();

                    if ((billingInfoViewModelBillingInfoDataObservableField) != (null)) {
                        activity.onClickEnableOrDisableAutoPay(callbackArg_0, billingInfoViewModelBillingInfoDataObservableField.get());
                    }
                }
                break;
            }
        }
    }
}
