/*
 * Drives the autopay payment-method selection screen from eight nullable variables: the add-card
 * and add-EFT tab visibility, the active fragment tag, the from-policies and loading flags,
 * whether the saved list is empty, a click listener, and whether two tabs show. Each setter stores
 * its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under a lock. It then derives only the view values whose inputs are dirty: tab
 * backgrounds and text colours, visibility, the continue label and the tab row's weight sum.
 * Clicks on the three tab buttons come back through numbered OnClickListener instances into
 * _internalCallbackOnClick, which forwards them to the listener bound at that moment.
 */
package com.dralalix.sureifylib.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.generated.callback.OnClickListener;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddPaymentMethodListeners;
import com.dralalix.sureifylib.utils.BindingAdaptersUtil;

/**
 * Implements OnClickListener.Listener so that one method handles clicks from all three tab
 * buttons, telling them apart by the id each listener was built with.
 */
public class ActivityAutopaySelectPaymentMethodBindingImpl extends ActivityAutopaySelectPaymentMethodBinding implements OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding-array slots for views that have an id but no binding expression, so
     * mapBindings can place them in the array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 9 to 17 follow slots 0 to 8, which hold the root and the eight views that carry
        // binding expressions; together they make the 18 slots passed to mapBindings.
        sViewsWithIds.put(R.id.toolbarAndTabLayout, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.customToolbarTitle, 11);
        sViewsWithIds.put(R.id.callIv, 12);
        sViewsWithIds.put(R.id.invalidDetailsLayout, 13);
        sViewsWithIds.put(R.id.invalidLabel, 14);
        sViewsWithIds.put(R.id.closeMessage, 15);
        sViewsWithIds.put(R.id.displayLayout, 16);
        sViewsWithIds.put(R.id.continueButtonLayout, 17);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The three click listeners are created once in the constructor and stay final, so every full
     * rebind attaches the same instances again.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the view tree under root and returns an 18-slot array of views, found by
     * their binding tags or by the ids in sViewsWithIds.
     */
    public ActivityAutopaySelectPaymentMethodBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 to the base class as the number of observed local fields, because none of the
     * variables is an observable object; onFieldChange has nothing to handle as a result.
     */
    private ActivityAutopaySelectPaymentMethodBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the base constructor's parameter order; a slot holding a different
        // view type would throw ClassCastException here, while the binding is being built.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Button) bindings[7]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            );
        // The binding tags were only needed by mapBindings to find these views, so they are
        // cleared; setRootTag then tags the root so the binding can be found again from its view.
        this.addCardBtn.setTag(null);
        this.addEFTBtn.setTag(null);
        this.cancelButton.setTag(null);
        this.continueButton.setTag(null);
        this.loadingTextView.setTag(null);
        // The base class does not expose the root RelativeLayout as a field, so this class keeps
        // it from slot 0.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paymentMethodLayout.setTag(null);
        this.savedPaymentMethodsBtn.setTag(null);
        this.tabsLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 3);
        // The ids 1 to 3 are the sourceId values that _internalCallbackOnClick switches on;
        // executeBindings attaches id 3 to the add-card button, id 2 to the add-EFT button and id
        // 1 to the saved-methods button.
        mCallback4 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 1);
        // Must come after the listeners are created, because the first executeBindings attaches
        // them under flag 0x100.
        invalidateAll();
    }

    /**
     * Sets only flag 8 (0x100), not every bit. Each apply mask at the end of executeBindings
     * includes 0x100, so this one bit makes every view be written again, and the branch bits it
     * needs are set along the way. Assigning instead of OR-ing drops pending bits safely because
     * 0x100 covers them.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts as all ones; the constructor's call narrows it to this single
                // full-rebind flag.
                mDirtyFlags = 0x100L;
        }
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setter calls in a row are applied in one pass.
        requestRebind();
    }

    /**
     * Looks only at this binding's own dirty bits; the layout has no included child bindings to
     * ask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generated BR id to its typed setter. Returns false for an id this layout does not
     * declare. A value of the wrong type for a known id throws ClassCastException from the cast,
     * while null passes through to the setter.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.shouldAddCardBeVisible == variableId) {
            setShouldAddCardBeVisible((Boolean) variable);
        }
        else if (BR.activeFragment == variableId) {
            setActiveFragment((String) variable);
        }
        else if (BR.shouldAddEFTBeVisible == variableId) {
            setShouldAddEFTBeVisible((Boolean) variable);
        }
        else if (BR.isFromPolicies == variableId) {
            setIsFromPolicies((Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (BR.isSavedPaymentMethodsListEmpty == variableId) {
            setIsSavedPaymentMethodsListEmpty((Boolean) variable);
        }
        else if (BR.onClick == variableId) {
            setOnClick((com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddPaymentMethodListeners) variable);
        }
        else if (BR.atLeastTwoTabsAreVisible == variableId) {
            setAtLeastTwoTabsAreVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the field, set its own dirty bit under the lock,
     * notify observers of this binding that the property changed, then schedule a rebind. This bit
     * is 0x1 and feeds the add-card visibility and the tab weight sum.
     */
    public void setShouldAddCardBeVisible(@Nullable Boolean ShouldAddCardBeVisible) {
        this.mShouldAddCardBeVisible = ShouldAddCardBeVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.shouldAddCardBeVisible);
        super.requestRebind();
    }
    /**
     * Bit 0x2; the active tag decides the background and text colour of all three tab buttons.
     */
    public void setActiveFragment(@Nullable String ActiveFragment) {
        this.mActiveFragment = ActiveFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.activeFragment);
        super.requestRebind();
    }
    /**
     * Bit 0x4; feeds the add-EFT button's visibility and the tab weight sum.
     */
    public void setShouldAddEFTBeVisible(@Nullable Boolean ShouldAddEFTBeVisible) {
        this.mShouldAddEFTBeVisible = ShouldAddEFTBeVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.shouldAddEFTBeVisible);
        super.requestRebind();
    }
    /**
     * Bit 0x8; feeds the cancel button, the continue label, the flat or rounded tab backgrounds,
     * the saved-methods button's visibility and the weight sum.
     */
    public void setIsFromPolicies(@Nullable Boolean IsFromPolicies) {
        this.mIsFromPolicies = IsFromPolicies;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isFromPolicies);
        super.requestRebind();
    }
    /**
     * Bit 0x10; feeds the loading text, the payment-method layout and the tab row's visibility.
     */
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    /**
     * Bit 0x20; only matters while isFromPolicies is true, since otherwise the saved-methods
     * button stays hidden.
     */
    public void setIsSavedPaymentMethodsListEmpty(@Nullable Boolean IsSavedPaymentMethodsListEmpty) {
        this.mIsSavedPaymentMethodsListEmpty = IsSavedPaymentMethodsListEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isSavedPaymentMethodsListEmpty);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is tested by no mask in executeBindings. A new listener takes effect on the next
     * click because _internalCallbackOnClick reads mOnClick each time.
     */
    public void setOnClick(@Nullable com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddPaymentMethodListeners OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }
    /**
     * Bit 0x80; combined with isLoading to decide whether the tab row is shown.
     */
    public void setAtLeastTwoTabsAreVisible(@Nullable Boolean AtLeastTwoTabsAreVisible) {
        this.mAtLeastTwoTabsAreVisible = AtLeastTwoTabsAreVisible;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.atLeastTwoTabsAreVisible);
        super.requestRebind();
    }

    /**
     * No observable fields were registered, so there is no change to react to and no rebind is
     * requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Runs in three phases: snapshot and clear the dirty bits, compute values for dirty inputs
     * only, then write to views whose masks match. Bits above 0x100 are never stored in the field.
     * They are markers OR-ed into the local copy to say which side of a later ternary is needed,
     * so only that side's resource is loaded.
     */
    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the same lock the setters use means a setter running
        // during this pass sets fresh bits and schedules another pass, so no change is lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading each field once into a local keeps all derived values consistent, even if a
        // setter runs on another thread partway through.
        java.lang.Boolean shouldAddCardBeVisible = mShouldAddCardBeVisible;
        java.lang.String activeFragment = mActiveFragment;
        java.lang.Boolean shouldAddEFTBeVisible = mShouldAddEFTBeVisible;
        java.lang.Boolean isFromPolicies = mIsFromPolicies;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean isSavedPaymentMethodsListEmpty = mIsSavedPaymentMethodsListEmpty;
        AddPaymentMethodListeners onClick = mOnClick;
        java.lang.Boolean atLeastTwoTabsAreVisible = mAtLeastTwoTabsAreVisible;

        boolean shouldAddCardBeVisibleUnboxed = false;
        boolean activeFragmentIsAddCard = false;
        boolean activeFragmentIsAddEFT = false;
        boolean activeFragmentIsSavedPaymentMethods = false;
        int addCardTextColor = 0;
        int addEFTTextColor = 0;
        int savedPaymentMethodsTextColor = 0;
        Drawable savedPaymentMethodsBg = null;
        boolean shouldAddEFTBeVisibleUnboxed = false;
        boolean isFromPoliciesUnboxed = false;
        java.lang.String continueButtonText = null;
        boolean isLoadingUnboxed = false;
        boolean notLoading = false;
        boolean paymentMethodLayoutVisible = false;
        Drawable addCardBgDefault = null;
        Drawable addCardBgActive = null;
        Drawable addEFTBgDefault = null;
        Drawable addEFTBgActive = null;
        Drawable addCardBtnBg = null;
        Drawable addEFTBtnBg = null;
        boolean tabsLayoutVisible = false;
        boolean savedPaymentMethodsListNotEmpty = false;
        boolean savedPaymentMethodsBtnVisible = false;
        // the weight sum of the tabs equals the number of visible tabs
        int threeSlotWeight = 0;
        int twoSlotWeight = 0;
        int oneSlotWeight = 0;
        int policiesWeightSum = 0;
        int otherWeightSum = 0;
        int tabsLayoutWeightSum = 0;

        // Chooses which weight pair the card visibility selects: 0x400 for the 3-or-2 sum, 0x200
        // for the 2-or-1 sum. On a first pass, 0x4000000 and 0x2000000 are not yet set here,
        // because the isFromPolicies block sets them later. A second card block below covers that
        // case.
        if ((dirtyFlags & 0x101L) != 0) {
                // read shouldAddCardBeVisible.booleanValue()
                shouldAddCardBeVisibleUnboxed = ViewDataBinding.safeUnbox(shouldAddCardBeVisible);
            if((dirtyFlags & 0x4000000L) != 0) {
                if(shouldAddCardBeVisibleUnboxed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x2000000L) != 0) {
                if(shouldAddCardBeVisibleUnboxed) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
        }
        // A null activeFragment leaves all three match flags false, so every tab shows its
        // inactive look. Matching is by equality with string resources read through each button's
        // Resources.
        if ((dirtyFlags & 0x10aL) != 0) {
                if (activeFragment != null) {
                    // read activeFragment.equals(addCardBtn.getResources().getString(R.string.add_card_tag))
                    activeFragmentIsAddCard = activeFragment.equals(addCardBtn.getResources().getString(R.string.add_card_tag));
                    // read activeFragment.equals(addEFTBtn.getResources().getString(R.string.add_eft_tag))
                    activeFragmentIsAddEFT = activeFragment.equals(addEFTBtn.getResources().getString(R.string.add_eft_tag));
                }
            // Marks which add-card drawable the second isFromPolicies block must load: 0x40000 for
            // the active one, 0x20000 for the default one.
            if((dirtyFlags & 0x10aL) != 0) {
                if(activeFragmentIsAddCard) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x102L) != 0) {
                if(activeFragmentIsAddCard) {
                        dirtyFlags |= 0x400000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000L;
                }
            }
            if((dirtyFlags & 0x102L) != 0) {
                if(activeFragmentIsAddEFT) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            // Same marking for add-EFT: 0x40000000 for the active drawable, 0x20000000 for the
            // default one.
            if((dirtyFlags & 0x10aL) != 0) {
                if(activeFragmentIsAddEFT) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            // The active tab gets dark text and the others white. For example, an activeFragment
            // equal to the add_eft_tag string gives black on add-EFT and white on add-card.
            if ((dirtyFlags & 0x102L) != 0) {
                // read activeFragmentIsAddCard ? @color/dralalix_black : @color/white
                addCardTextColor = getColorFromResource(addCardBtn, activeFragmentIsAddCard ? R.color.dralalix_black : R.color.white);
                // read activeFragmentIsAddEFT ? @color/dralalix_black : @color/white
                addEFTTextColor = ((activeFragmentIsAddEFT) ? (getColorFromResource(addEFTBtn, R.color.dralalix_black)) : (getColorFromResource(addEFTBtn, R.color.white)));
            }
            // The saved-methods tab takes both its background and its text colour directly from
            // whether it is active; unlike the other two tabs, its drawable does not depend on
            // isFromPolicies.
            if ((dirtyFlags & 0x102L) != 0) {
                if (activeFragment != null) {
                    // read activeFragment.equals(savedPaymentMethodsBtn.getResources().getString(R.string.saved_payment_methods_tag))
                    activeFragmentIsSavedPaymentMethods = activeFragment.equals(savedPaymentMethodsBtn.getResources().getString(R.string.saved_payment_methods_tag));
                }
                if(activeFragmentIsSavedPaymentMethods) {
                        dirtyFlags |= 0x400000L | 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x200000L | 0x800000000L;
                }
                // read activeFragmentIsSavedPaymentMethods ? @drawable/leftcorner_filled_white : @drawable/leftcorner_filled
                savedPaymentMethodsBg = getDrawableFromResource(savedPaymentMethodsBtn, activeFragmentIsSavedPaymentMethods ? R.drawable.leftcorner_filled_white : R.drawable.leftcorner_filled);
                // read activeFragmentIsSavedPaymentMethods ? @color/dralalix_black : @color/white
                savedPaymentMethodsTextColor = getColorFromResource(savedPaymentMethodsBtn, activeFragmentIsSavedPaymentMethods ? R.color.dralalix_black : R.color.white);
            }
        }
        // The unboxed value is needed both to show or hide the add-EFT button and, in the weight
        // block further down, to count that button as a slot.
        if ((dirtyFlags & 0x104L) != 0) {
                // read shouldAddEFTBeVisible.booleanValue()
                shouldAddEFTBeVisibleUnboxed = ViewDataBinding.safeUnbox(shouldAddEFTBeVisible);
            if((dirtyFlags & 0x400L) != 0) {
                if(shouldAddEFTBeVisibleUnboxed) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x100000200L) != 0) {
                if(shouldAddEFTBeVisibleUnboxed) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if((dirtyFlags & 0x80000000L) != 0) {
                if(shouldAddEFTBeVisibleUnboxed) {
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
        }
        // The mask 0x12d covers every input isFromPolicies combines with: card and EFT visibility
        // for the weight sum, the saved-list flag for the saved button, and the flag itself.
        if ((dirtyFlags & 0x12dL) != 0) {
                // read isFromPolicies.booleanValue()
                isFromPoliciesUnboxed = ViewDataBinding.safeUnbox(isFromPolicies);
            if((dirtyFlags & 0x20000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x40000000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x20000000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            // 0x4000000 asks for the policies weight sum and 0x2000000 for the other one.
            if((dirtyFlags & 0x10dL) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            if((dirtyFlags & 0x40000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            // 0x4000000000 asks for the saved-list flag to be read; with isFromPolicies false it
            // is skipped, because the button is hidden anyway.
            if((dirtyFlags & 0x128L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            if((dirtyFlags & 0x108L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x100000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000L;
                }
            }
            // From policies the button reads as submit, otherwise as continue.
            if ((dirtyFlags & 0x108L) != 0) {
                // read isFromPolicies ? @string/submit_text : @string/continue_text
                continueButtonText = continueButton.getResources().getString(isFromPoliciesUnboxed ? R.string.submit_text : R.string.continue_text);
            }
        }
        // The mask includes the atLeastTwoTabsAreVisible bit because tab-row visibility combines
        // both inputs, and notLoading must be ready for it.
        if ((dirtyFlags & 0x190L) != 0) {
                // read isLoading.booleanValue()
                isLoadingUnboxed = ViewDataBinding.safeUnbox(isLoading);
                // read !isLoading.booleanValue()
                notLoading = !isLoadingUnboxed;
            if((dirtyFlags & 0x190L) != 0) {
                if(notLoading) {
                        dirtyFlags |= 0x10000000000L;
                }
                else {
                        dirtyFlags |= 0x8000000000L;
                }
            }
            // The payment-method layout shows exactly when not loading, while loadingTextView is
            // given the opposite value.
            if ((dirtyFlags & 0x110L) != 0) {
                paymentMethodLayoutVisible = notLoading;
            }
        }
        // A second isFromPolicies block. It runs when the activeFragment block asked for one of
        // the four tab drawables. This can happen when the first block did not run, for example
        // when only activeFragment changed, so the unboxing and branch marks are repeated here.
        if ((dirtyFlags & 0x60060000L) != 0) {
                // read isFromPolicies.booleanValue()
                isFromPoliciesUnboxed = ViewDataBinding.safeUnbox(isFromPolicies);
            if((dirtyFlags & 0x20000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x40000000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x20000000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x10dL) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            if((dirtyFlags & 0x40000L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            if((dirtyFlags & 0x128L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            if((dirtyFlags & 0x108L) != 0) {
                if(isFromPoliciesUnboxed) {
                        dirtyFlags |= 0x100000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000L;
                }
            }
            // From policies the tabs use flat colour drawables; otherwise they use corner-shaped
            // ones, right corners for add-card and left corners for add-EFT.
            if ((dirtyFlags & 0x20000L) != 0) {
                // read isFromPolicies ? @drawable/color_primary : @drawable/rightcorner_filled
                addCardBgDefault = getDrawableFromResource(addCardBtn, isFromPoliciesUnboxed ? R.drawable.color_primary : R.drawable.rightcorner_filled);
            }
            if ((dirtyFlags & 0x40000000L) != 0) {
                // read isFromPolicies ? @drawable/color_white : @drawable/leftcorner_filled_white
                addEFTBgActive = ((isFromPoliciesUnboxed) ? (getDrawableFromResource(addEFTBtn, R.drawable.color_white)) : (getDrawableFromResource(addEFTBtn, R.drawable.leftcorner_filled_white)));
            }
            if ((dirtyFlags & 0x20000000L) != 0) {
                // read isFromPolicies ? @drawable/color_primary : @drawable/leftcorner_filled
                addEFTBgDefault = ((isFromPoliciesUnboxed) ? (getDrawableFromResource(addEFTBtn, R.drawable.color_primary)) : (getDrawableFromResource(addEFTBtn, R.drawable.leftcorner_filled)));
            }
            if ((dirtyFlags & 0x40000L) != 0) {
                // read isFromPolicies ? @drawable/color_white : @drawable/rightcorner_filled_white
                addCardBgActive = ((isFromPoliciesUnboxed) ? (getDrawableFromResource(addCardBtn, R.drawable.color_white)) : (getDrawableFromResource(addCardBtn, R.drawable.rightcorner_filled_white)));
            }
        }
        // Example: isFromPolicies false and activeFragment equal to the add_eft_tag string give
        // add-EFT leftcorner_filled_white and add-card rightcorner_filled.
        if ((dirtyFlags & 0x10aL) != 0) {
                // read activeFragmentIsAddEFT ? addEFTBgActive : addEFTBgDefault
                addEFTBtnBg = ((activeFragmentIsAddEFT) ? (addEFTBgActive) : (addEFTBgDefault));
                // read activeFragmentIsAddCard ? addCardBgActive : addCardBgDefault
                addCardBtnBg = ((activeFragmentIsAddCard) ? (addCardBgActive) : (addCardBgDefault));
        }
        // Example: isLoading true hides the row whatever the other flag says. When not loading, a
        // null atLeastTwoTabsAreVisible unboxes to false and also hides it.
        if ((dirtyFlags & 0x190L) != 0) {
                // read !isLoading.booleanValue() ? atLeastTwoTabsAreVisible.booleanValue() : false
                tabsLayoutVisible = notLoading ? ViewDataBinding.safeUnbox(atLeastTwoTabsAreVisible) : false;
        }
        // Repeats the card branch marks now that the isFromPolicies block has set 0x4000000 or
        // 0x2000000. The earlier card block ran before those bits existed in this pass.
        if ((dirtyFlags & 0x6000000L) != 0) {
                // read shouldAddCardBeVisible.booleanValue()
                shouldAddCardBeVisibleUnboxed = ViewDataBinding.safeUnbox(shouldAddCardBeVisible);
            if((dirtyFlags & 0x4000000L) != 0) {
                if(shouldAddCardBeVisibleUnboxed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x2000000L) != 0) {
                if(shouldAddCardBeVisibleUnboxed) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
        }
        // Stays false unless the policies branch was marked. That matches the false the next
        // ternary picks when isFromPolicies is false.
        if ((dirtyFlags & 0x4000000000L) != 0) {
                // read !isSavedPaymentMethodsListEmpty
                savedPaymentMethodsListNotEmpty = !ViewDataBinding.safeUnbox(isSavedPaymentMethodsListEmpty);
        }
        if ((dirtyFlags & 0x128L) != 0) {
                // read isFromPolicies ? (!isSavedPaymentMethodsListEmpty) : false
                savedPaymentMethodsBtnVisible = ((isFromPoliciesUnboxed) ? (savedPaymentMethodsListNotEmpty) : (false));
        }
        // Runs when any of the three weight pairs was marked. The EFT flag adds one slot to
        // whichever pair was chosen.
        if ((dirtyFlags & 0x180000600L) != 0) {
                // read shouldAddEFTBeVisible.booleanValue()
                shouldAddEFTBeVisibleUnboxed = ViewDataBinding.safeUnbox(shouldAddEFTBeVisible);
            if((dirtyFlags & 0x400L) != 0) {
                if(shouldAddEFTBeVisibleUnboxed) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x100000200L) != 0) {
                if(shouldAddEFTBeVisibleUnboxed) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if((dirtyFlags & 0x80000000L) != 0) {
                if(shouldAddEFTBeVisibleUnboxed) {
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
            // 0x400 marks policies with card visible: the slots are saved, card and optionally
            // EFT.
            if ((dirtyFlags & 0x400L) != 0) {
                // read shouldAddEFTBeVisible.booleanValue() ? 3 : 2
                threeSlotWeight = ((shouldAddEFTBeVisibleUnboxed) ? (3) : (2));
            }
            // 0x200 (policies, card hidden) and 0x100000000 (not policies, card visible) both need
            // two base slots less one when EFT is hidden.
            if ((dirtyFlags & 0x100000200L) != 0) {
                // read shouldAddEFTBeVisible.booleanValue() ? 2 : 1
                twoSlotWeight = ((shouldAddEFTBeVisibleUnboxed) ? (2) : (1));
            }
            if ((dirtyFlags & 0x80000000L) != 0) {
                // read shouldAddEFTBeVisible.booleanValue() ? 1 : 0
                oneSlotWeight = ((shouldAddEFTBeVisibleUnboxed) ? (1) : (0));
            }
        }
        // Example: from policies, card shown, EFT hidden gives 2. From policies with card and EFT
        // both hidden gives 1.
        if ((dirtyFlags & 0x4000000L) != 0) {
                // read shouldAddCardBeVisible ? threeSlotWeight : twoSlotWeight
                policiesWeightSum = ((shouldAddCardBeVisibleUnboxed) ? (threeSlotWeight) : (twoSlotWeight));
        }
        // Example: not from policies, card and EFT both shown gives 2; both hidden gives 0.
        if ((dirtyFlags & 0x2000000L) != 0) {
                // read shouldAddCardBeVisible ? twoSlotWeight : oneSlotWeight
                otherWeightSum = ((shouldAddCardBeVisibleUnboxed) ? (twoSlotWeight) : (oneSlotWeight));
        }
        // The policies sum counts the saved-methods tab as a slot; the other sum counts only card
        // and EFT.
        if ((dirtyFlags & 0x10dL) != 0) {
                // read isFromPolicies ? policiesWeightSum : otherWeightSum
                tabsLayoutWeightSum = ((isFromPoliciesUnboxed) ? (policiesWeightSum) : (otherWeightSum));
        }
        // batch finished
        if ((dirtyFlags & 0x10aL) != 0) {
            // From here on the views are written. Each write is guarded by the same mask that
            // computed its value above.
            ViewBindingAdapter.setBackground(this.addCardBtn, addCardBtnBg);
            ViewBindingAdapter.setBackground(this.addEFTBtn, addEFTBtnBg);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Listeners are attached only on a full rebind, since the instances never change.
            this.addCardBtn.setOnClickListener(mCallback5);
            this.addEFTBtn.setOnClickListener(mCallback4);
            this.savedPaymentMethodsBtn.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            this.addCardBtn.setTextColor(addCardTextColor);
            this.addEFTBtn.setTextColor(addEFTTextColor);
            ViewBindingAdapter.setBackground(this.savedPaymentMethodsBtn, savedPaymentMethodsBg);
            this.savedPaymentMethodsBtn.setTextColor(savedPaymentMethodsTextColor);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            // Each visibility write passes the computed boolean to BindingAdaptersUtil.showHide.
            BindingAdaptersUtil.showHide(this.addCardBtn, shouldAddCardBeVisibleUnboxed);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            BindingAdaptersUtil.showHide(this.addEFTBtn, shouldAddEFTBeVisibleUnboxed);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            BindingAdaptersUtil.showHide(this.cancelButton, isFromPoliciesUnboxed);
            TextViewBindingAdapter.setText(this.continueButton, continueButtonText);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            BindingAdaptersUtil.showHide(this.loadingTextView, isLoadingUnboxed);
            BindingAdaptersUtil.showHide(this.paymentMethodLayout, paymentMethodLayoutVisible);
        }
        if ((dirtyFlags & 0x128L) != 0) {
            BindingAdaptersUtil.showHide(this.savedPaymentMethodsBtn, savedPaymentMethodsBtnVisible);
        }
        if ((dirtyFlags & 0x10dL) != 0) {
            // The int sum is widened to the float that setWeightSum takes.
            this.tabsLayout.setWeightSum(tabsLayoutWeightSum);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            BindingAdaptersUtil.showHide(this.tabsLayout, tabsLayoutVisible);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClick != null
        boolean onClickJavaLangObjectNull = false;
        // onClick
        com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddPaymentMethodListeners onClick = mOnClick;



        // sourceId is the id given to each OnClickListener in the constructor: 1 is saved methods,
        // 2 is add-EFT and 3 is add-card. mOnClick is read once into a local so it cannot change
        // between the null check and the call. With no listener bound the click is dropped, and
        // any other id does nothing.
        switch(sourceId) {
            case 1: {
                onClickJavaLangObjectNull = (onClick) != (null);
                if (onClickJavaLangObjectNull) {
                    onClick.onClickOnSavedPaymentMethods();
                }
                break;
            }
            case 2: {
                onClickJavaLangObjectNull = (onClick) != (null);
                if (onClickJavaLangObjectNull) {
                    onClick.onClickOnAddEFT();
                }
                break;
            }
            case 3: {
                onClickJavaLangObjectNull = (onClick) != (null);
                if (onClickJavaLangObjectNull) {
                    onClick.onClickOnAddCard();
                }
                break;
            }
        }
    }

    /* flag mapping
        flag 0 (0x1L): shouldAddCardBeVisible
        flag 1 (0x2L): activeFragment
        flag 2 (0x4L): shouldAddEFTBeVisible
        flag 3 (0x8L): isFromPolicies
        flag 4 (0x10L): isLoading
        flag 5 (0x20L): isSavedPaymentMethodsListEmpty
        flag 6 (0x40L): onClick
        flag 7 (0x80L): atLeastTwoTabsAreVisible
        flag 8 (0x100L): null
    flag mapping end*/
}
