/*
 * Binds one saved payment method row: a radio button, a name, and two title and value pairs whose
 * labels and values switch between card details and EFT details. Each setter stores its variable,
 * sets one bit in mDirtyFlags and requests a rebind. executeBindings takes and clears those bits,
 * adds derived bits that pick which detail fields to read, and writes only the views those bits
 * touch. A click on the root row hands the current payment method and position to the click
 * callback.
 */
package com.dralalix.sureifylib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.generated.callback.OnClickListener;

/**
 * Also serves as the click listener for the root row, through the OnClickListener wrapper created
 * with id 1.
 */
public class AutopaySelectSavedPaymentMethodBindingImpl extends AutopaySelectSavedPaymentMethodBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots 7 to 10, while slots 0 to 6 hold the root and the six
        // tagged views that receive values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 7);
        sViewsWithIds.put(R.id.paymentStatusIcon, 8);
        sViewsWithIds.put(R.id.accountNumberLayout, 9);
        sViewsWithIds.put(R.id.routingLayout, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback12;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AutopaySelectSavedPaymentMethodBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots match the indices 0 to 10 used by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AutopaySelectSavedPaymentMethodBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which matches the
        // empty onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            );
        // Clears the tags on the root and the six value views once mapping has found them.
        this.accountNumberTitle.setTag(null);
        this.accountNumberValue.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paymentMethodName.setTag(null);
        this.routingTitle.setTag(null);
        this.routingValue.setTag(null);
        this.selectPaymentMethodRadioButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new OnClickListener(this, 1);
        // Schedules the first full bind; the listener has to exist before this, because that pass
        // attaches it to the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit: the masks 0x21, 0x26 and 0x29 all include it, and
                // 0x20 alone attaches the click listener, so one pass rewrites every bound view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, whether a setter or invalidateAll set it, until
            // executeBindings consumes it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isCard == variableId) {
            setIsCard((java.lang.Boolean) variable);
        }
        else if (BR.selectedMethodPosition == variableId) {
            // The Integer is unboxed for the int setter, so a null value for this id or for
            // BR.position throws NullPointerException.
            setSelectedMethodPosition((java.lang.Integer) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.paymentMethod == variableId) {
            setPaymentMethod((com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod) variable);
        }
        else if (BR.onClickCallback == variableId) {
            setOnClickCallback((com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A null Boolean is later unboxed by safeUnbox to false, which selects the EFT labels and
     * fields.
     */
    public void setIsCard(@Nullable java.lang.Boolean IsCard) {
        this.mIsCard = IsCard;
        // Bit 0x1 feeds the 0x21 and 0x29 masks, refreshing both titles and all three text values.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isCard);
        super.requestRebind();
    }
    /**
     * Bit 0x2 reaches only the 0x26 mask, so it changes the radio button and nothing else.
     */
    public void setSelectedMethodPosition(int SelectedMethodPosition) {
        this.mSelectedMethodPosition = SelectedMethodPosition;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selectedMethodPosition);
        super.requestRebind();
    }
    /**
     * Bit 0x4 also reaches only 0x26; the click handler reads mPosition directly at click time.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is in 0x29 but not in 0x21, so the three texts are rebuilt while the title labels
     * stay as they are.
     */
    public void setPaymentMethod(@Nullable com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod PaymentMethod) {
        this.mPaymentMethod = PaymentMethod;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.paymentMethod);
        super.requestRebind();
    }
    /**
     * Bit 0x10 is tested by no mask; the callback is read from the field at click time, so a
     * change needs no view update.
     */
    public void setOnClickCallback(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback OnClickCallback) {
        this.mOnClickCallback = OnClickCallback;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onClickCallback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter that runs during this pass
        // marks work for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCard = mIsCard;
        int selectedMethodPosition = mSelectedMethodPosition;
        int position = mPosition;
        java.lang.String androidStringAccountNumberAccountNumberTitleAndroidStringCardNumberCardNumber = null;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod paymentMethod = mPaymentMethod;
        int androidStringCardExpiryDateRoutingAndroidStringCardExpiryDateRouting = 0;
        java.lang.String routingTitleValue = null;
        com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback onClickCallback = mOnClickCallback;
        boolean localRoutingNumberSelectedMethodPositionPosition = false;
        boolean isCardSafe = false;
        java.lang.String cardNumber = null;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails paymentDetails = null;
        boolean customNameNotNull = false;
        boolean stringNameNotEmpty = false;
        java.lang.String expirationDate = null;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails eftDetails = null;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails cardDetails = null;
        java.lang.String cardHolderName = null;
        java.lang.String stringNameTrim = null;
        boolean isNotBlankName = false;
        boolean showCustomName = false;
        java.lang.String accountNumberText = null;
        java.lang.String routingText = null;
        java.lang.String displayName = null;
        java.lang.String customName = null;
        java.lang.String name = null;
        java.lang.String accountNumber = null;
        java.lang.String routingNumber = null;

        // 0x29 covers isCard, paymentMethod or a full refresh; the unboxed card choice is needed
        // both for the titles and for deciding which detail fields to read.
        if ((dirtyFlags & 0x29L) != 0) {
                        isCardSafe = androidx.databinding.ViewDataBinding.safeUnbox(isCard);
            if((dirtyFlags & 0x21L) != 0) {
                if(isCardSafe) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                }
            }
            // Card sets 0x200, 0x80000 and 0x200000 to read the card number, holder name and
            // expiry; otherwise 0x100, 0x40000 and 0x100000 read the account number, name and
            // routing number. Since isCardSafe takes one value per pass, the card bits 0x280200
            // and the EFT bits 0x140100 are never both set.
            if((dirtyFlags & 0x29L) != 0) {
                if(isCardSafe) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {

                    // Titles come from string resources: card_number and card_expiry_date for
                    // cards, account_number and routing otherwise.
                    androidStringAccountNumberAccountNumberTitleAndroidStringCardNumberCardNumber = ((isCardSafe) ? (accountNumberTitle.getResources().getString(R.string.card_number)) : (accountNumberTitle.getResources().getString(R.string.account_number)));
                    androidStringCardExpiryDateRoutingAndroidStringCardExpiryDateRouting = ((isCardSafe) ? (R.string.card_expiry_date) : (R.string.routing));
                routingTitleValue = routingTitle.getResources().getString(androidStringCardExpiryDateRoutingAndroidStringCardExpiryDateRouting);
            }
        }
        if ((dirtyFlags & 0x26L) != 0) {
            // Only the row whose position equals the selected one is checked: with selected 2,
            // position 2 checks the button and position 3 leaves it unchecked.
            localRoutingNumberSelectedMethodPositionPosition = selectedMethodPosition == position;
        }
        // Payment details are fetched only when some card or EFT read bit was set above; with a
        // null payment method every detail stays null and the texts become null.
        if ((dirtyFlags & 0x3c0300L) != 0) {
            if(paymentMethod != null) {
                // read paymentMethod.paymentDetails
                paymentDetails = paymentMethod.getPaymentDetails();
            }


            if((dirtyFlags & 0x280200L) != 0) {

                // The details are cast to the card type whenever they are non-null and any card
                // bit is set.
                if(paymentDetails != null) {
                    // read (com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails) paymentDetails
                    cardDetails = (com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails)(paymentDetails);
                }


                if((dirtyFlags & 0x200000L) != 0 && cardDetails != null) {
                    // read paymentMethod.paymentDetails.expirationDate
                    expirationDate = cardDetails.getExpirationDate();
                }
                if((dirtyFlags & 0x80000L) != 0 && cardDetails != null) {
                    // read paymentMethod.paymentDetails.cardHolderName
                    cardHolderName = cardDetails.getCardHolderName();
                }
                if((dirtyFlags & 0x200L) != 0 && cardDetails != null) {
                    // read paymentMethod.paymentDetails.cardNumber
                    cardNumber = cardDetails.getCardNumber();
                }
            }
            // The same pattern applies to the EFT type under the 0x140100 bits.
            if((dirtyFlags & 0x140100L) != 0) {

                if(paymentDetails != null) {
                    // read (com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails) paymentDetails
                    eftDetails = (com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails)(paymentDetails);
                }


                if((dirtyFlags & 0x100L) != 0 && eftDetails != null) {
                    // read paymentMethod.paymentDetails.accountNumber
                    accountNumber = eftDetails.getAccountNumber();
                }

                if((dirtyFlags & 0x40000L) != 0) {
                    if(eftDetails != null) {
                        // read paymentMethod.paymentDetails.customName
                        customName = eftDetails.getCustomName();
                    }
                    // Bit 0x2000 (a non-null custom name) gates the emptiness test below, and
                    // 0x1000 marks the null case.
                    customNameNotNull = customName != null;
                    if(customNameNotNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                if((dirtyFlags & 0x100000L) != 0 && eftDetails != null) {
                    // read paymentMethod.paymentDetails.routingNumber
                    routingNumber = eftDetails.getRoutingNumber();
                }
            }
        }

        // Each value picks the card or EFT field read above; the unused side stays null.
        if ((dirtyFlags & 0x29L) != 0) {
            accountNumberText = ((isCardSafe) ? cardNumber : accountNumber);
            routingText = ((isCardSafe) ? expirationDate : routingNumber);
        }

        if ((dirtyFlags & 0x2000L) != 0) {
            stringNameNotEmpty = !org.apache.http.util.TextUtils.isEmpty(customName);
        }
        // The custom name counts only when it is non-null and non-empty; 0x800 then allows the
        // blank test, and 0x400 skips it.
        if ((dirtyFlags & 0x40000L) != 0) {
            stringNameNotEmpty = customNameNotNull && stringNameNotEmpty;
            if(stringNameNotEmpty) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
        else {
            // On a card pass the EFT name logic does not run, and the flag is simply false.
            stringNameNotEmpty = false;
        }
        if ((dirtyFlags & 0x800L) != 0) {
            isNotBlankName = !org.apache.http.util.TextUtils.isBlank(customName);
        }
        // Worked case: a custom name of three spaces is non-null and non-empty but blank, so
        // showCustomName is false, bit 0x10000 is set and the plain name is read instead.
        if ((dirtyFlags & 0x40000L) != 0) {
            showCustomName = stringNameNotEmpty && isNotBlankName;
            if(showCustomName) {
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x10000L;
            }
        }
        // The plain name is read only when the custom name was rejected, so showing a custom name
        // skips this call.
        if ((dirtyFlags & 0x10000L) != 0 && eftDetails != null) {
            // read paymentMethod.paymentDetails.name
            name = eftDetails.getName();
        }
        if ((dirtyFlags & 0x40000L) != 0) {
            // custom name when set and not blank, otherwise the plain name
            displayName = ((showCustomName) ? customName : name);
        }

        // The row name shows the card holder for cards and the chosen EFT name otherwise.
        if ((dirtyFlags & 0x29L) != 0) {
            stringNameTrim = ((isCardSafe) ? cardHolderName : displayName);
        }
        // batch finished
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNumberTitle, androidStringAccountNumberAccountNumberTitleAndroidStringCardNumberCardNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routingTitle, routingTitleValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The listener is attached only on passes that include the full-refresh bit, such as
            // the one the constructor schedules.
            this.mboundView0.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectPaymentMethodRadioButton, localRoutingNumberSelectedMethodPositionPosition);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNumberValue, accountNumberText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paymentMethodName, stringNameTrim);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routingValue, routingText);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClickCallback != null
        boolean onClickCallbackJavaLangObjectNull = false;
        // position
        int position = mPosition;
        // paymentMethod
        com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod paymentMethod = mPaymentMethod;
        // onClickCallback
        com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback onClickCallback = mOnClickCallback;



        // The source id is ignored. With no callback set, a click does nothing; otherwise the
        // callback receives the payment method and position current at click time, and the payment
        // method may be null.
        onClickCallbackJavaLangObjectNull = (onClickCallback) != (null);
        if (onClickCallbackJavaLangObjectNull) {




            onClickCallback.onClick(paymentMethod, position);
        }
    }
}
