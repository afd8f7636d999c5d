/*
 * Concrete binding for the my-account layout: it locates the views, records which variables
 * changed, and applies them through BindingAdaptersUtil.showHide. Construction maps 52 view slots,
 * clears the lookup tags on the expression views and marks everything dirty. Each setter then sets
 * one dirty bit and requests a rebind. executeBindings later takes and clears the bits under the
 * object lock and updates only the views whose input changed. showLoading drives the root layout
 * through its negation, and displayPaymentInformation drives mboundView1 and
 * paymentInformationLayout. The dirty flags are the state shared between setter calls and the
 * binding pass, and every access to them is guarded by synchronized(this).
 */
package com.dralalix.sureifylib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.BR;
import com.dralalix.sureifylib.R;

public class FragmentMyAccountBindingImpl extends FragmentMyAccountBinding  {

    /**
     * The layout includes no other layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout id to its slot in the bindings array. Slots 0 to 2 are missing because
     * those views carry binding expressions and are found by their layout tags instead of by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myAccountLayout, 3);
        sViewsWithIds.put(R.id.profilePic, 4);
        sViewsWithIds.put(R.id.changePic, 5);
        sViewsWithIds.put(R.id.username, 6);
        sViewsWithIds.put(R.id.detailsLayout, 7);
        sViewsWithIds.put(R.id.basicInfo, 8);
        sViewsWithIds.put(R.id.nameAndDOBLayout, 9);
        sViewsWithIds.put(R.id.birthday, 10);
        sViewsWithIds.put(R.id.dob, 11);
        sViewsWithIds.put(R.id.genderLayout, 12);
        sViewsWithIds.put(R.id.genderImg, 13);
        sViewsWithIds.put(R.id.genderTextView, 14);
        sViewsWithIds.put(R.id.contactInfo, 15);
        sViewsWithIds.put(R.id.phoneInfoLayout, 16);
        sViewsWithIds.put(R.id.phone, 17);
        sViewsWithIds.put(R.id.phoneNumber, 18);
        sViewsWithIds.put(R.id.phoneNumberEdit, 19);
        sViewsWithIds.put(R.id.editPhoneIcon, 20);
        sViewsWithIds.put(R.id.emailEditLayout, 21);
        sViewsWithIds.put(R.id.emailIcon, 22);
        sViewsWithIds.put(R.id.emailValue, 23);
        sViewsWithIds.put(R.id.editEmailIcon, 24);
        sViewsWithIds.put(R.id.socialIntegrationLayout, 25);
        sViewsWithIds.put(R.id.socialIntegration, 26);
        sViewsWithIds.put(R.id.facebookConnectLayout, 27);
        sViewsWithIds.put(R.id.facebookLoginBtn, 28);
        sViewsWithIds.put(R.id.facebookIcon, 29);
        sViewsWithIds.put(R.id.facebookConnectText, 30);
        sViewsWithIds.put(R.id.connectToFacebookLayout, 31);
        sViewsWithIds.put(R.id.connectToFacebook, 32);
        sViewsWithIds.put(R.id.paymentIcon, 33);
        sViewsWithIds.put(R.id.paymentInfoTextView, 34);
        sViewsWithIds.put(R.id.paymentRightNavIcon, 35);
        sViewsWithIds.put(R.id.passcodeNavigationLayout, 36);
        sViewsWithIds.put(R.id.lock, 37);
        sViewsWithIds.put(R.id.updatePassword, 38);
        sViewsWithIds.put(R.id.passcodeNavigationIcon, 39);
        sViewsWithIds.put(R.id.logout, 40);
        sViewsWithIds.put(R.id.share_rate_layout, 41);
        sViewsWithIds.put(R.id.shareUsLayout, 42);
        sViewsWithIds.put(R.id.shareUsTextView, 43);
        sViewsWithIds.put(R.id.rateUsLayout, 44);
        sViewsWithIds.put(R.id.rateUsTextView, 45);
        sViewsWithIds.put(R.id.footerLayout, 46);
        sViewsWithIds.put(R.id.footer, 47);
        sViewsWithIds.put(R.id.viewDisclosures, 48);
        sViewsWithIds.put(R.id.saveLayout, 49);
        sViewsWithIds.put(R.id.infoSaved, 50);
        sViewsWithIds.put(R.id.closeMessage, 51);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Slot-1 view with no public field; executeBindings passes it to showHide together with
     * displayPaymentInformation.
     */
    @NonNull
    private final android.view.View mboundView1;

    /**
     * 52 is the slot count: slot 0 is the root, slots 1 and 2 are the tagged expression views, and
     * slots 3 to 51 come from sViewsWithIds.
     */
    public FragmentMyAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast picks its slot by index, so the index must agree with sViewsWithIds; for example
     * basicInfo comes from bindings[8] because R.id.basicInfo maps to 8. paymentInformationLayout
     * comes from tagged slot 2. The 0 passed to super means no observable fields are tracked,
     * which matches onFieldChange always returning false.
     */
    private FragmentMyAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.TextView) bindings[32]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[30]
            , (android.widget.ImageView) bindings[29]
            , (com.facebook.login.widget.LoginButton) bindings[28]
            , (android.widget.TextView) bindings[47]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[50]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[40]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.EditText) bindings[19]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.RelativeLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[48]
            );
        // Slot 0 is the root RelativeLayout; it keeps a private reference because showLoading is
        // bound to it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the lookup tag that mapBindings used to find this view. The same is done for the
        // other two expression views, in slots 1 and 2.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.paymentInformationLayout.setTag(null);
        // Stores this binding on the root view, so a later bind or getBinding on that view returns
        // this instance instead of building a new one.
        setRootTag(root);
        // Forces the first pass to apply both variables even if no setter is ever called; with
        // both still null, showHide gets true for the root and false for the payment views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x4 instead of OR-ing it in, which is enough because the 0x4 bit alone passes
        // every mask in executeBindings.
        synchronized(this) {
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

    /**
     * Dispatches by BR id so that generic code can set variables by id. An id this layout does not
     * declare returns false, and a non-Boolean value fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.displayPaymentInformation == variableId) {
            setDisplayPaymentInformation((Boolean) variable);
        }
        else if (BR.showLoading == variableId) {
            setShowLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before the lock is taken; executeBindings reads it without locking, so
     * the pass uses whatever value is current when it runs.
     */
    public void setDisplayPaymentInformation(@Nullable Boolean DisplayPaymentInformation) {
        this.mDisplayPaymentInformation = DisplayPaymentInformation;
        synchronized(this) {
            // Bit 0x1 selects the payment views in executeBindings (mask 0x5) without touching the
            // root.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.displayPaymentInformation);
        super.requestRebind();
    }
    /**
     * Same steps as setDisplayPaymentInformation but with bit 0x2, which only the root update
     * (mask 0x6) responds to.
     */
    public void setShowLoading(@Nullable Boolean ShowLoading) {
        this.mShowLoading = ShowLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showLoading);
        super.requestRebind();
    }

    /**
     * Always false: no observable fields are registered, so no field change can make this binding
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the bits and clears them in one locked step. A setter that runs during this pass
        // then sets a fresh bit for the next pass instead of having it wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean displayPaymentInformation = mDisplayPaymentInformation;
        java.lang.Boolean showLoading = mShowLoading;
        boolean androidxDatabindingViewDataBindingSafeUnboxDisplayPaymentInformation = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowLoading = false;
        java.lang.Boolean androidxDatabindingViewDataBindingSafeUnboxShowLoading1 = null;

        // 0x7 matches any bit. safeUnbox maps null to false, so a null variable never throws here.
        if ((dirtyFlags & 0x7L) != 0) {



                if (displayPaymentInformation != null) {
                    // read displayPaymentInformation
                    androidxDatabindingViewDataBindingSafeUnboxDisplayPaymentInformation = androidx.databinding.ViewDataBinding.safeUnbox(displayPaymentInformation);
                }
                // 0x6 means showLoading changed or a full rebind is due. Example: showLoading true
                // gives !true = false for the root, and null unboxes to false, giving true.
                if ((dirtyFlags & 0x6L) != 0) {
                    // read !(showLoading)
                    androidxDatabindingViewDataBindingSafeUnboxShowLoading1 = !(androidx.databinding.ViewDataBinding.safeUnbox(showLoading));
                    if(androidxDatabindingViewDataBindingSafeUnboxShowLoading1 != null) {
                        // read androidx.databinding.ViewDataBinding.safeUnbox(!(showLoading))
                        androidxDatabindingViewDataBindingSafeUnboxShowLoading = androidx.databinding.ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxShowLoading1);
                    }
                }
        }
        // The root is skipped when only 0x1 is set, so changing payment visibility never
        // re-applies the loading state.
        if ((dirtyFlags & 0x6L) != 0) {

            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxShowLoading);
        }
        // 0x5 means displayPaymentInformation changed or a full rebind is due. Both views get the
        // same value, so they stay in step; for example null or false sends false to each.
        if ((dirtyFlags & 0x5L) != 0) {

            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxDisplayPaymentInformation);
            com.dralalix.sureifylib.utils.BindingAdaptersUtil.showHide(this.paymentInformationLayout, androidxDatabindingViewDataBindingSafeUnboxDisplayPaymentInformation);
        }
    }
    // dirty flags: 0x1L displayPaymentInformation, 0x2L showLoading, 0x4L rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
