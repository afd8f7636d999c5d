/*
 * Fills a payment-method card with a display name and two title/value pairs whose wording depends
 * on whether the method is a card or a bank account. Each of the four setters stores its value,
 * ORs one bit into mDirtyFlags, notifies observers and requests a rebind. executeBindings later
 * takes and clears that mask under the object lock and recomputes only the expressions whose input
 * bits are set. invalidateAll sets bit 0x10, which every test mask includes, so its call at the
 * end of the constructor forces one full pass over all five text views.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class PaymentMethodSelectAutoPayItemBindingImpl extends PaymentMethodSelectAutoPayItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6 to 9 hold views that take no binding expression and are found by id; slots 0 to
        // 5 are the views whose tags the constructor clears with setTag(null).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 6);
        sViewsWithIds.put(R.id.paymentStatusIcon, 7);
        sViewsWithIds.put(R.id.accountNumberLayout, 8);
        sViewsWithIds.put(R.id.routingLayout, 9);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public PaymentMethodSelectAutoPayItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, slots 0 to 9, and must cover every index the
        // private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PaymentMethodSelectAutoPayItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, so only the setters
        // and invalidateAll ever mark work.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            );
        this.accountNumberTitle.setTag(null);
        this.accountNumberValue.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.paymentMethodName.setTag(null);
        this.routingTitle.setTag(null);
        this.routingValue.setTag(null);
        setRootTag(root);
        // Without this pass the views would keep their layout text until a setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in every mask tested in executeBindings (0x11, 0x12, 0x16, 0x1a,
                // 0x1e), so plain assignment is enough to recompute everything.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts at all ones, so a freshly built object also reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so a caller can tell the variable does not belong to this
        // layout; a value of the wrong type fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.billingInfoData == variableId) {
            setBillingInfoData((com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data) variable);
        }
        else if (BR.isCard == variableId) {
            setIsCard((java.lang.Boolean) variable);
        }
        else if (BR.maskedAccountNumber == variableId) {
            setMaskedAccountNumber((java.lang.String) variable);
        }
        else if (BR.maskedRoutingNumber == variableId) {
            setMaskedRoutingNumber((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 drives only the payment method name; calling again before the rebind re-sets the
     * same bit, so the views see only the last value.
     */
    public void setBillingInfoData(@Nullable com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data BillingInfoData) {
        this.mBillingInfoData = BillingInfoData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.billingInfoData);
        super.requestRebind();
    }
    /**
     * Bit 0x2 feeds every isCard-dependent text: both titles and both values.
     */
    public void setIsCard(@Nullable java.lang.Boolean IsCard) {
        this.mIsCard = IsCard;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isCard);
        super.requestRebind();
    }
    /**
     * Bit 0x4 reaches only the account value, through the 0x16 block.
     */
    public void setMaskedAccountNumber(@Nullable java.lang.String MaskedAccountNumber) {
        this.mMaskedAccountNumber = MaskedAccountNumber;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.maskedAccountNumber);
        super.requestRebind();
    }
    /**
     * Bit 0x8 reaches only the routing value, through the 0x1a block.
     */
    public void setMaskedRoutingNumber(@Nullable java.lang.String MaskedRoutingNumber) {
        this.mMaskedRoutingNumber = MaskedRoutingNumber;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.maskedRoutingNumber);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing inside the lock means a setter running during this pass sets its bit
        // for the next pass instead of having it cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so every expression in this pass works from the same
        // values.
        com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.Data billingInfoData = mBillingInfoData;
        java.lang.Boolean isCard = mIsCard;
        java.lang.String maskedAccountNumber = mMaskedAccountNumber;
        java.lang.String maskedRoutingNumber = mMaskedRoutingNumber;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo.PaymentDetails dataCardPaymentDetails = null;
        java.lang.String valueStringAccountNumber = null;
        java.lang.String valueStringRoutingNumber = null;
        java.lang.String ifEmptyPaymentMethodName = null;
        java.lang.String customName = null;
        java.lang.String valueStringAccountTitle = null;
        boolean isEmptyPaymentMethodName = false;
        boolean isCardSafeUnbox = false;
        java.lang.String valueStringRoutingTitle = null;

        // The name is recomputed only on a billingInfoData change (0x1) or a full invalidation
        // (0x10).
        if ((dirtyFlags & 0x11L) != 0) {



                    // A null data object or null paymentDetails leaves customName null, which the
                    // next step treats as empty.
                    if (billingInfoData != null) {
                        // read billingInfoData.paymentDetails
                        dataCardPaymentDetails = billingInfoData.getPaymentDetails();
                    }


                    if (dataCardPaymentDetails != null) {
                        // read billingInfoData.paymentDetails.customName
                        customName = dataCardPaymentDetails.getCustomName();
                    }

                    // read TextUtils.isEmpty(((billingInfoData.paymentDetails.customName) != null) ? (billingInfoData.paymentDetails.customName).trim() : null)
                    isEmptyPaymentMethodName = android.text.TextUtils.isEmpty(((customName) != null) ? (customName).trim() : null);


            if((dirtyFlags & 0x11L) != 0) {
                if(isEmptyPaymentMethodName) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                    // read TextUtils.isEmpty(((billingInfoData.paymentDetails.customName) != null) ? (billingInfoData.paymentDetails.customName).trim() : null) ? billingInfoData.paymentDetails.financialInstitutionName : billingInfoData.paymentDetails.customName
                    ifEmptyPaymentMethodName = ((isEmptyPaymentMethodName) ? (((dataCardPaymentDetails) != null) ? (dataCardPaymentDetails.getFinancialInstitutionName()) : (null)) : (customName));
        }
        // 0x1e covers a change to isCard, to either masked number, or a full pass; safeUnbox turns
        // a null isCard into false, so an unset flag gives the bank-account wording.
        if ((dirtyFlags & 0x1eL) != 0) {

                // read safeUnbox(isCard)
                isCardSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(isCard);
            if((dirtyFlags & 0x12L) != 0) {
                if(isCardSafeUnbox) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x1aL) != 0) {
                if(isCardSafeUnbox) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x16L) != 0) {
                if(isCardSafeUnbox) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


            // Titles depend only on isCard: true gives card_number and card_expiry_date, false
            // gives account_number and routing, each read from the target view's resources.
            if ((dirtyFlags & 0x12L) != 0) {
                if(isCardSafeUnbox) {
                        // read isCard ? @string/card_number : @string/account_number
                        valueStringAccountTitle = accountNumberTitle.getResources().getString(R.string.card_number);
                        // read isCard ? @string/card_expiry_date : @string/routing
                        valueStringRoutingTitle = routingTitle.getResources().getString(R.string.card_expiry_date);
                }
                else {
                        // read isCard ? @string/card_number : @string/account_number
                        valueStringAccountTitle = accountNumberTitle.getResources().getString(R.string.account_number);
                        // read isCard ? @string/card_expiry_date : @string/routing
                        valueStringRoutingTitle = routingTitle.getResources().getString(R.string.routing);
                }
            }
            // For a card the routing value shows the card_expiry_date string resource; otherwise
            // maskedRoutingNumber passes through as given, null included.
            if ((dirtyFlags & 0x1aL) != 0) {
                if(isCardSafeUnbox) {
                        // read isCard ? @string/card_expiry_date : maskedRoutingNumber
                        valueStringRoutingNumber = routingValue.getResources().getString(R.string.card_expiry_date);
                }
                else {
                        // read isCard ? @string/card_expiry_date : maskedRoutingNumber
                        valueStringRoutingNumber = maskedRoutingNumber;
                }
            }
            // Likewise the account value shows the card_number string for a card, else
            // maskedAccountNumber unchanged.
            if ((dirtyFlags & 0x16L) != 0) {

                    if(isCardSafeUnbox) {
                            // read isCard ? @string/card_number : maskedAccountNumber
                            valueStringAccountNumber = accountNumberValue.getResources().getString(R.string.card_number);
                    }
                    else {
                            // read isCard ? @string/card_number : maskedAccountNumber
                            valueStringAccountNumber = maskedAccountNumber;
                    }
            }
        }
        // Each view is written only under its own mask: if only maskedRoutingNumber changed (0x8),
        // 0x1e and 0x1a match but 0x12, 0x16 and 0x11 do not, so only routingValue is set again.
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNumberTitle, valueStringAccountTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routingTitle, valueStringRoutingTitle);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNumberValue, valueStringAccountNumber);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paymentMethodName, ifEmptyPaymentMethodName);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routingValue, valueStringRoutingNumber);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): billingInfoData
        flag 1 (0x2L): isCard
        flag 2 (0x4L): maskedAccountNumber
        flag 3 (0x8L): maskedRoutingNumber
        flag 4 (0x10L): null
        higher flags record which branch of each conditional expression was taken
    flag mapping end*/
}
