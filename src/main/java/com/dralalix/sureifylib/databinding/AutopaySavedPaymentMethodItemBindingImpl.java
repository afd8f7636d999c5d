/*
 * Binds one saved autopay payment method to a list-item layout. Each setter stores a variable,
 * sets one bit in mDirtyFlags and asks for a rebind. executeBindings later reads and clears that
 * mask under the lock and updates only the views whose inputs changed. isCard picks what is shown:
 * card number, expiry date and holder name for cards, or account number, routing number and a
 * custom-or-default account name otherwise, with the titles switched to match. hasError and
 * errorMessage drive the status text, while position and onClickCallback touch no view and are
 * read only when the root layout is clicked.
 */
package com.dralalix.sureifylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.CardPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback;
import com.dralalix.sureifylib.utils.BindingAdaptersUtil;

import org.apache.http.util.TextUtils;

/**
 * Root clicks arrive through an OnClickListener built with source id 1, which calls back into
 * _internalCallbackOnClick.
 */
public class AutopaySavedPaymentMethodItemBindingImpl extends AutopaySavedPaymentMethodItemBinding implements com.dralalix.sureifylib.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expression are found by id and placed in slots 7 to 11 of the
        // bindings array; slots 0 to 6 hold the root and the six text views that the bindings
        // write to.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 7);
        sViewsWithIds.put(R.id.paymentStatusIcon, 8);
        sViewsWithIds.put(R.id.paymentMethodNameAndStatusLayout, 9);
        sViewsWithIds.put(R.id.accountNumberLayout, 10);
        sViewsWithIds.put(R.id.routingLayout, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mClickListener;
    // dirty flag mask
    private long mDirtyFlags = -1L;

    /**
     * Maps the inflated view tree into a 12-slot array, one slot for the root and one for each
     * view handed to the super constructor.
     */
    public AutopaySavedPaymentMethodItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private AutopaySavedPaymentMethodItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable field is watched, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            );
        // Tags on the bound views are cleared once they have been mapped into the array.
        this.accountNumberTitle.setTag(null);
        this.accountNumberValue.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.paymentMethodName.setTag(null);
        this.paymentStatusText.setTag(null);
        this.routingTitle.setTag(null);
        this.routingValue.setTag(null);
        // Stores this binding as the root's tag so the view can later be resolved back to it.
        setRootTag(root);
        // listeners
        mClickListener = new com.dralalix.sureifylib.generated.callback.OnClickListener(this, 1);
        // Replaces the -1 start value with only the 0x40 bit, so the first executeBindings pass
        // refreshes every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit still set, including the one left by invalidateAll, means executeBindings has
        // work left.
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
        if (BR.isCard == variableId) {
            setIsCard((java.lang.Boolean) variable);
        }
        else if (BR.hasError == variableId) {
            setHasError((java.lang.Boolean) variable);
        }
        else if (BR.position == variableId) {
            // Unboxes to int, so passing a null position throws NullPointerException.
            setPosition((int) variable);
        }
        else if (BR.paymentMethod == variableId) {
            setPaymentMethod((com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod) variable);
        }
        else if (BR.errorMessage == variableId) {
            setErrorMessage((java.lang.String) variable);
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
     * Every setter runs the same steps in order: store the value, set its own bit under the lock
     * (0x1 isCard, 0x2 hasError, 0x4 position, 0x8 paymentMethod, 0x10 errorMessage, 0x20
     * onClickCallback), notify observers, then schedule a rebind. Bits 0x4 and 0x20 gate no view
     * update, so a new position or callback takes effect at the next click without redrawing
     * anything.
     */
    public void setIsCard(@Nullable java.lang.Boolean IsCard) {
        this.mIsCard = IsCard;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isCard);
        super.requestRebind();
    }
    public void setHasError(@Nullable java.lang.Boolean HasError) {
        this.mHasError = HasError;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hasError);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    public void setPaymentMethod(@Nullable com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod PaymentMethod) {
        this.mPaymentMethod = PaymentMethod;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.paymentMethod);
        super.requestRebind();
    }
    public void setErrorMessage(@Nullable java.lang.String ErrorMessage) {
        this.mErrorMessage = ErrorMessage;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.errorMessage);
        super.requestRebind();
    }
    public void setOnClickCallback(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback OnClickCallback) {
        this.mOnClickCallback = OnClickCallback;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.onClickCallback);
        super.requestRebind();
    }

    /**
     * Returns false because no observable field is registered, so a field change never triggers a
     * rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing the mask under the lock means a setter called during this pass
            // sets a fresh bit and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCard = mIsCard;
        java.lang.Boolean hasError = mHasError;
        int position = mPosition;
        com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod paymentMethod = mPaymentMethod;
        java.lang.String errorMessage = mErrorMessage;
        com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback onClickCallback = mOnClickCallback;

        boolean isCardValue = false;
        java.lang.String accountNumberTitleText = null;
        java.lang.String routingTitleText = null;
        boolean hasErrorValue = false;
        EFTPaymentDetails eftDetails = null;
        java.lang.String cardNumber = null;
        java.lang.String cardExpirationDate = null;
        java.lang.String cardHolderName = null;
        java.lang.String eftAccountNumber = null;
        java.lang.String eftRoutingNumber = null;
        java.lang.String eftCustomName = null;
        boolean hasCustomName = false;
        boolean customNameNotEmpty = false;
        boolean customNameNotBlank = false;
        boolean useCustomName = false;
        java.lang.String eftName = null;
        java.lang.String accountNumberValueText = null;
        java.lang.String routingValueText = null;
        java.lang.String paymentMethodNameText = null;

        // Detail text depends on both isCard and paymentMethod, so a change to either (0x1 or
        // 0x8), or a full refresh, recomputes it; safeUnbox turns a null isCard into false, which
        // selects the EFT texts.
        if ((dirtyFlags & 0x49L) != 0) {
            // read isCard
            isCardValue = ViewDataBinding.safeUnbox(isCard);
            if((dirtyFlags & 0x41L) != 0) {
                if(isCardValue) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                }
            }
            // Requests exactly one group of detail reads: 0x400 card number, 0x100000 holder name
            // and 0x400000 expiry for cards; 0x200 account number, 0x80000 custom name and
            // 0x200000 routing number otherwise.
            if((dirtyFlags & 0x49L) != 0) {
                if(isCardValue) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                }
            }

            // Titles follow isCard alone: card_number and card_expiry_date for cards,
            // account_number and routing otherwise.
            if ((dirtyFlags & 0x41L) != 0) {
                // read isCard ? accountNumberTitle.getResources().getString(R.string.card_number) : accountNumberTitle.getResources().getString(R.string.account_number)
                accountNumberTitleText = ((isCardValue) ? (accountNumberTitle.getResources().getString(R.string.card_number)) : (accountNumberTitle.getResources().getString(R.string.account_number)));
                // read isCard ? routingTitle.getResources().getString(R.string.card_expiry_date) : routingTitle.getResources().getString(R.string.routing)
                routingTitleText = routingTitle.getResources().getString((isCardValue) ? R.string.card_expiry_date : R.string.routing);
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {

            // read hasError == null ? false : hasError
            hasErrorValue = ViewDataBinding.safeUnbox(hasError);
        }

        // Entered only when one of the six detail bits was set above, so the details are read once
        // per pass; a null paymentMethod leaves every detail string null.
        if ((dirtyFlags & 0x780600L) != 0) {
            PaymentMethodDetails paymentDetails = null;
            if(paymentMethod != null) {
                // read paymentMethod.getPaymentDetails()
                paymentDetails = paymentMethod.getPaymentDetails();
            }
            // The cast relies on isCard: if isCard is true but the details are not a
            // CardPaymentDetails, it throws ClassCastException, and the EFT cast below needs the
            // same match the other way round.
            if ((dirtyFlags & 0x500400L) != 0) {
                // read (paymentMethod.getPaymentDetails()) as Card
                CardPaymentDetails cardDetails = (CardPaymentDetails) paymentDetails;
                if ((dirtyFlags & 0x400000L) != 0 && cardDetails != null) {
                    cardExpirationDate = cardDetails.getExpirationDate();
                }
                if ((dirtyFlags & 0x100000L) != 0 && cardDetails != null) {
                    cardHolderName = cardDetails.getCardHolderName();
                }
                if ((dirtyFlags & 0x400L) != 0 && cardDetails != null) {
                    cardNumber = cardDetails.getCardNumber();
                }
            }
            if ((dirtyFlags & 0x280200L) != 0) {
                // read (paymentMethod.getPaymentDetails()) as EFT
                eftDetails = (EFTPaymentDetails) paymentDetails;
                if ((dirtyFlags & 0x200L) != 0 && eftDetails != null) {
                    eftAccountNumber = eftDetails.getAccountNumber();
                }
                // The custom name is read only for EFT items, and whether it is null picks the
                // 0x4000 or the 0x2000 branch for the emptiness check.
                if ((dirtyFlags & 0x80000L) != 0) {
                    if (eftDetails != null) {
                        eftCustomName = eftDetails.getCustomName();
                    }
                    // read (((paymentMethod.getPaymentDetails()) as EFT)?.getCustomName()) != null
                    hasCustomName = eftCustomName != null;
                    if (hasCustomName) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if ((dirtyFlags & 0x200000L) != 0 && eftDetails != null) {
                    eftRoutingNumber = eftDetails.getRoutingNumber();
                }
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // card number and expiry date for cards, account and routing number otherwise
            accountNumberValueText = (isCardValue) ? cardNumber : eftAccountNumber;
            routingValueText = (isCardValue) ? cardExpirationDate : eftRoutingNumber;
        }
        // Emptiness is tested only when the custom name is not null.
        if ((dirtyFlags & 0x4000L) != 0) {
            customNameNotEmpty = !TextUtils.isEmpty(eftCustomName);
        }
        // A null name counts as empty, and the result picks 0x1000 to test for blankness or 0x800
        // to skip that test; outside the EFT path the flag is forced to false.
        if ((dirtyFlags & 0x80000L) != 0) {
            if (!hasCustomName) {
                customNameNotEmpty = false;
            }
            if (customNameNotEmpty) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        else {
            customNameNotEmpty = false;
        }
        // isBlank also rejects a name made only of whitespace.
        if ((dirtyFlags & 0x1000L) != 0) {
            customNameNotBlank = !TextUtils.isBlank(eftCustomName);
        }
        // useCustomName ends up true only for a name that is not null, not empty and not
        // whitespace; otherwise 0x20000 requests the account's default name.
        if ((dirtyFlags & 0x80000L) != 0) {
            if (customNameNotEmpty) {
                useCustomName = customNameNotBlank;
            }
            if (useCustomName) {
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20000L;
            }
        }
        if ((dirtyFlags & 0x20000L) != 0 && eftDetails != null) {
            // read ((paymentMethod.getPaymentDetails()) as EFT)?.getName()
            eftName = eftDetails.getName();
        }
        // Example: a custom name of "Savings" is shown as it is, while null, "" or "   " fall back
        // to getName(); on the card path the value is cleared to null.
        if ((dirtyFlags & 0x80000L) != 0) {
            // fall back to the account name when there is no usable custom name
            if (!useCustomName) {
                eftCustomName = eftName;
            }
        }
        else {
            eftCustomName = null;
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // Cards show the holder name, and EFT items show the chosen custom or default name.
            paymentMethodNameText = (isCardValue) ? cardHolderName : eftCustomName;
        }

        if ((dirtyFlags & 0x41L) != 0) {
            TextViewBindingAdapter.setText(this.accountNumberTitle, accountNumberTitleText);
            TextViewBindingAdapter.setText(this.routingTitle, routingTitleText);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.accountNumberValue, accountNumberValueText);
            TextViewBindingAdapter.setText(this.paymentMethodName, paymentMethodNameText);
            TextViewBindingAdapter.setText(this.routingValue, routingValueText);
        }
        // The listener is attached only on a full refresh, because it reads the current variables
        // at click time and so needs no rebinding.
        if ((dirtyFlags & 0x40L) != 0) {
            this.rootLayout.setOnClickListener(mClickListener);
        }
        // Status text takes errorMessage (0x10) as it is, with no fallback when it is null.
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.paymentStatusText, errorMessage);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // showHide gets hasError alone, independent of errorMessage, so the two variables can
            // be set separately.
            BindingAdaptersUtil.showHide(this.paymentStatusText, hasErrorValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // OnClickCallback
        com.dralalix.sureifylib.slidemenu.autopay.view.callback.SavedPaymentMethodOnClickCallback onClickCallback = mOnClickCallback;
        // paymentMethod
        com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod paymentMethod = mPaymentMethod;
        // position
        int position = mPosition;
        // OnClickCallback != null
        boolean onClickCallbackAndroidDatabindingLib1bindingImplSdkVersion1JavaLangObjectNull = false;

        // When no callback is set, the click does nothing; sourceId is not checked because this
        // binding creates only one listener.
        onClickCallbackAndroidDatabindingLib1bindingImplSdkVersion1JavaLangObjectNull = (onClickCallback) != (null);
        if (onClickCallbackAndroidDatabindingLib1bindingImplSdkVersion1JavaLangObjectNull) {

            // Passes the payment method and position as they stand at click time, which can differ
            // from what was last drawn if a rebind is still pending.
            onClickCallback.onClick(paymentMethod, position);
        }
    }

}
