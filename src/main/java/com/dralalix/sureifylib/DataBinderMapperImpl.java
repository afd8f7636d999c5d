/*
 * Maps this library's Android layout resource ids and view tags to their binding classes, so that
 * a view inflated from one of those layouts is wrapped in the matching ViewDataBinding. A static
 * SparseIntArray turns each R.layout id into a dense internal id from 1 to 53. getDataBinder then
 * reads the root view's tag, picks one of two switch methods by that internal id, and checks the
 * tag string before it constructs the binding. getLayoutId runs the reverse path, from a tag
 * string back to an R.layout id, and convertBrIdToString turns a numeric binding variable id into
 * its name. All tables are filled by static initializers and are only read after that;
 * collectDependencies returns one more mapper, from the base adapters package.
 */
package com.dralalix.sureifylib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralalix.sureifylib.databinding.ActivityAutopayAddNewPaymentMethodBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityAutopayEditPaymentMethodBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityAutopaySelectPaymentMethodBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityBillingInfoBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityDisplayArticleBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityEditUserInfoBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityMyAccountPaymentMethodsBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityPolicyCompleteViewBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityPolicyDetailsBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityProductsForMeCarouselBindingImpl;
import com.dralalix.sureifylib.databinding.ActivitySelectPaymentFrequencyBindingImpl;
import com.dralalix.sureifylib.databinding.ActivitySetUpAutoPayBindingImpl;
import com.dralalix.sureifylib.databinding.ActivitySignatureReqBindingImpl;
import com.dralalix.sureifylib.databinding.ActivitySignatureRequestBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityUpdatePasswordBindingImpl;
import com.dralalix.sureifylib.databinding.ActivityVerifyEmailBindingImpl;
import com.dralalix.sureifylib.databinding.AdapterPolicyDetailRow01BindingImpl;
import com.dralalix.sureifylib.databinding.AdapterPolicyDetailRow02BindingImpl;
import com.dralalix.sureifylib.databinding.AdapterPolicyDetailRow03BindingImpl;
import com.dralalix.sureifylib.databinding.AdapterViewDisclosuresBindingImpl;
import com.dralalix.sureifylib.databinding.ArticleCtaButtonBindingImpl;
import com.dralalix.sureifylib.databinding.ArticleFeedbackLikeDislikeBindingImpl;
import com.dralalix.sureifylib.databinding.AutopayAddNewPaymentMethodItemBindingImpl;
import com.dralalix.sureifylib.databinding.AutopayRoutingNumberBankBindingImpl;
import com.dralalix.sureifylib.databinding.AutopaySavedPaymentMethodItemBindingImpl;
import com.dralalix.sureifylib.databinding.AutopaySelectSavedPaymentMethodBindingImpl;
import com.dralalix.sureifylib.databinding.DevicesHeaderBindingImpl;
import com.dralalix.sureifylib.databinding.DevicesRowViewBindingImpl;
import com.dralalix.sureifylib.databinding.DynamicFormRadioButtonBindingImpl;
import com.dralalix.sureifylib.databinding.DynamicFormRadioButtonItemBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentAutopayAddCardBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentAutopayAddEftBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentAutopaySavedPaymentMethodsBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentDevicesBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentLearningCenterBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentMyAccountBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentNotificationItemBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentNotificationsBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentProductsGridBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentProductsListBindingImpl;
import com.dralalix.sureifylib.databinding.FragmentUserPoliciesBindingImpl;
import com.dralalix.sureifylib.databinding.ItemFeaturedActivityBindingImpl;
import com.dralalix.sureifylib.databinding.LearningCenterArticleBindingImpl;
import com.dralalix.sureifylib.databinding.LearningCenterCategoryBindingImpl;
import com.dralalix.sureifylib.databinding.NotificationsTitleBarBindingImpl;
import com.dralalix.sureifylib.databinding.PaymentFrequencyItemBindingImpl;
import com.dralalix.sureifylib.databinding.PaymentMethodSelectAutoPayItemBindingImpl;
import com.dralalix.sureifylib.databinding.ProductListItemBindingImpl;
import com.dralalix.sureifylib.databinding.ProductsTitleActionBarBindingImpl;
import com.dralalix.sureifylib.databinding.UserNoPolicyBindingImpl;
import com.dralalix.sureifylib.databinding.UserPolicyItemBindingImpl;
import com.dralalix.sureifylib.databinding.UserPolicyTrackerItemBindingImpl;
import com.dralalix.sureifylib.databinding.ViewDisclosureAmmendmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, since every field is static and set once when the class or its nested
 * holders load. Any number of instances therefore give the same answers, and the lookups never
 * change after they are filled.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 53 with no gaps and no repeats. Zero is left unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not one of these
   * layouts". The value also picks the chunk method that builds the binding, so renumbering a
   * layout can move it from one switch method to the other.
   */
  private static final int LAYOUT_ACTIVITYAUTOPAYADDNEWPAYMENTMETHOD = 1;

  private static final int LAYOUT_ACTIVITYAUTOPAYEDITPAYMENTMETHOD = 2;

  private static final int LAYOUT_ACTIVITYAUTOPAYSELECTPAYMENTMETHOD = 3;

  private static final int LAYOUT_ACTIVITYBILLINGINFO = 4;

  private static final int LAYOUT_ACTIVITYDISPLAYARTICLE = 5;

  private static final int LAYOUT_ACTIVITYEDITUSERINFO = 6;

  private static final int LAYOUT_ACTIVITYMYACCOUNTPAYMENTMETHODS = 7;

  private static final int LAYOUT_ACTIVITYPOLICYCOMPLETEVIEW = 8;

  private static final int LAYOUT_ACTIVITYPOLICYDETAILS = 9;

  private static final int LAYOUT_ACTIVITYPRODUCTSFORMECAROUSEL = 10;

  private static final int LAYOUT_ACTIVITYSELECTPAYMENTFREQUENCY = 11;

  private static final int LAYOUT_ACTIVITYSETUPAUTOPAY = 12;

  private static final int LAYOUT_ACTIVITYSIGNATUREREQ = 13;

  private static final int LAYOUT_ACTIVITYSIGNATUREREQUEST = 14;

  private static final int LAYOUT_ACTIVITYUPDATEPASSWORD = 15;

  private static final int LAYOUT_ACTIVITYVERIFYEMAIL = 16;

  private static final int LAYOUT_ADAPTERPOLICYDETAILROW01 = 17;

  private static final int LAYOUT_ADAPTERPOLICYDETAILROW02 = 18;

  private static final int LAYOUT_ADAPTERPOLICYDETAILROW03 = 19;

  private static final int LAYOUT_ADAPTERVIEWDISCLOSURES = 20;

  private static final int LAYOUT_ARTICLECTABUTTON = 21;

  private static final int LAYOUT_ARTICLEFEEDBACKLIKEDISLIKE = 22;

  private static final int LAYOUT_AUTOPAYADDNEWPAYMENTMETHODITEM = 23;

  private static final int LAYOUT_AUTOPAYROUTINGNUMBERBANK = 24;

  private static final int LAYOUT_AUTOPAYSAVEDPAYMENTMETHODITEM = 25;

  private static final int LAYOUT_AUTOPAYSELECTSAVEDPAYMENTMETHOD = 26;

  private static final int LAYOUT_DEVICESHEADER = 27;

  private static final int LAYOUT_DEVICESROWVIEW = 28;

  private static final int LAYOUT_DYNAMICFORMRADIOBUTTON = 29;

  private static final int LAYOUT_DYNAMICFORMRADIOBUTTONITEM = 30;

  private static final int LAYOUT_FRAGMENTAUTOPAYADDCARD = 31;

  private static final int LAYOUT_FRAGMENTAUTOPAYADDEFT = 32;

  private static final int LAYOUT_FRAGMENTAUTOPAYSAVEDPAYMENTMETHODS = 33;

  private static final int LAYOUT_FRAGMENTDEVICES = 34;

  private static final int LAYOUT_FRAGMENTLEARNINGCENTER = 35;

  private static final int LAYOUT_FRAGMENTMYACCOUNT = 36;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONITEM = 37;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 38;

  private static final int LAYOUT_FRAGMENTPRODUCTSGRID = 39;

  private static final int LAYOUT_FRAGMENTPRODUCTSLIST = 40;

  private static final int LAYOUT_FRAGMENTUSERPOLICIES = 41;

  private static final int LAYOUT_ITEMFEATUREDACTIVITY = 42;

  private static final int LAYOUT_LEARNINGCENTERARTICLE = 43;

  private static final int LAYOUT_LEARNINGCENTERCATEGORY = 44;

  private static final int LAYOUT_NOTIFICATIONSTITLEBAR = 45;

  private static final int LAYOUT_PAYMENTFREQUENCYITEM = 46;

  private static final int LAYOUT_PAYMENTMETHODSELECTAUTOPAYITEM = 47;

  private static final int LAYOUT_PRODUCTLISTITEM = 48;

  private static final int LAYOUT_PRODUCTSTITLEACTIONBAR = 49;

  /**
   * 50 is the last id served by internalGetViewDataBinding0, since (50 - 1) / 50 is 0.
   */
  private static final int LAYOUT_USERNOPOLICY = 50;

  /**
   * 51 is the first id served by internalGetViewDataBinding1, since (51 - 1) / 50 is 1; ids 51 to
   * 53 all go there.
   */
  private static final int LAYOUT_USERPOLICYITEM = 51;

  private static final int LAYOUT_USERPOLICYTRACKERITEM = 52;

  /**
   * This is the highest id. A layout added after it would take 54, which falls in chunk 1 because
   * (54 - 1) / 50 is 1. It would then need a case in internalGetViewDataBinding1, a put in the
   * static block below, and a tag entry in InnerLayoutIdLookup, or one of the three lookups would
   * miss it.
   */
  private static final int LAYOUT_VIEWDISCLOSUREAMMENDMENT = 53;

  /**
   * Maps R.layout resource ids, which are large values, to the small internal ids above, and is
   * sized for the 53 entries put below. A layout id from any other module is absent and reads back
   * as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // Each put pairs one layout resource with its internal id. Two puts for the same resource id
    // would keep only the later value. A layout left out here is never recognised, even if a
    // switch case exists for its internal id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_autopay_add_new_payment_method, LAYOUT_ACTIVITYAUTOPAYADDNEWPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_autopay_edit_payment_method, LAYOUT_ACTIVITYAUTOPAYEDITPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_autopay_select_payment_method, LAYOUT_ACTIVITYAUTOPAYSELECTPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_billing_info, LAYOUT_ACTIVITYBILLINGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_display_article, LAYOUT_ACTIVITYDISPLAYARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_user_info, LAYOUT_ACTIVITYEDITUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_account_payment_methods, LAYOUT_ACTIVITYMYACCOUNTPAYMENTMETHODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_policy_complete_view, LAYOUT_ACTIVITYPOLICYCOMPLETEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_policy_details, LAYOUT_ACTIVITYPOLICYDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_products_for_me_carousel, LAYOUT_ACTIVITYPRODUCTSFORMECAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_payment_frequency, LAYOUT_ACTIVITYSELECTPAYMENTFREQUENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_up_auto_pay, LAYOUT_ACTIVITYSETUPAUTOPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signature_req, LAYOUT_ACTIVITYSIGNATUREREQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signature_request, LAYOUT_ACTIVITYSIGNATUREREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_password, LAYOUT_ACTIVITYUPDATEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify_email, LAYOUT_ACTIVITYVERIFYEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_policy_detail_row_01, LAYOUT_ADAPTERPOLICYDETAILROW01);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_policy_detail_row_02, LAYOUT_ADAPTERPOLICYDETAILROW02);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_policy_detail_row_03, LAYOUT_ADAPTERPOLICYDETAILROW03);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_view_disclosures, LAYOUT_ADAPTERVIEWDISCLOSURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.article_cta_button, LAYOUT_ARTICLECTABUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.article_feedback_like_dislike, LAYOUT_ARTICLEFEEDBACKLIKEDISLIKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.autopay_add_new_payment_method_item, LAYOUT_AUTOPAYADDNEWPAYMENTMETHODITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.autopay_routing_number_bank, LAYOUT_AUTOPAYROUTINGNUMBERBANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.autopay_saved_payment_method_item, LAYOUT_AUTOPAYSAVEDPAYMENTMETHODITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.autopay_select_saved_payment_method, LAYOUT_AUTOPAYSELECTSAVEDPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.devices_header, LAYOUT_DEVICESHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.devices_row_view, LAYOUT_DEVICESROWVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dynamic_form_radio_button, LAYOUT_DYNAMICFORMRADIOBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dynamic_form_radio_button_item, LAYOUT_DYNAMICFORMRADIOBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autopay_add_card, LAYOUT_FRAGMENTAUTOPAYADDCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autopay_add_eft, LAYOUT_FRAGMENTAUTOPAYADDEFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autopay_saved_payment_methods, LAYOUT_FRAGMENTAUTOPAYSAVEDPAYMENTMETHODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_devices, LAYOUT_FRAGMENTDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_learning_center, LAYOUT_FRAGMENTLEARNINGCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_account, LAYOUT_FRAGMENTMYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification_item, LAYOUT_FRAGMENTNOTIFICATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_products_grid, LAYOUT_FRAGMENTPRODUCTSGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_products_list, LAYOUT_FRAGMENTPRODUCTSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_policies, LAYOUT_FRAGMENTUSERPOLICIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_featured_activity, LAYOUT_ITEMFEATUREDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.learning_center_article, LAYOUT_LEARNINGCENTERARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.learning_center_category, LAYOUT_LEARNINGCENTERCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notifications_title_bar, LAYOUT_NOTIFICATIONSTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.payment_frequency_item, LAYOUT_PAYMENTFREQUENCYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.payment_method_select_auto_pay_item, LAYOUT_PAYMENTMETHODSELECTAUTOPAYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.product_list_item, LAYOUT_PRODUCTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.products_title_action_bar, LAYOUT_PRODUCTSTITLEACTIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_no_policy, LAYOUT_USERNOPOLICY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_policy_item, LAYOUT_USERPOLICYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_policy_tracker_item, LAYOUT_USERPOLICYTRACKERITEM);
    // Last of the 53 puts; the count here must match the constants above, or some internal id can
    // never be reached from a resource id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_disclosure_ammendment, LAYOUT_VIEWDISCLOSUREAMMENDMENT);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case compares the view's tag with the exact
   * string expected for that layout, and on a match constructs the binding from the component and
   * the view. On a mismatch it throws instead of falling through, so a view whose tag names
   * another layout is rejected rather than bound to the wrong class. An id outside 1 to 50 matches
   * no case and gives null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ACTIVITYAUTOPAYADDNEWPAYMENTMETHOD: {
        // The string constant is the receiver of equals, so a null tag would give false rather
        // than a NullPointerException. getDataBinder already throws before reaching here when the
        // tag is null.
        if ("layout/activity_autopay_add_new_payment_method_0".equals(tag)) {
          return new ActivityAutopayAddNewPaymentMethodBindingImpl(component, view);
        }
        // The message carries the received tag. For example, if a view tagged
        // "layout/activity_billing_info_0" arrives with internal id 1, the message names
        // activity_autopay_add_new_payment_method and shows the billing tag, which makes the
        // mismatch plain.
        throw new IllegalArgumentException("The tag for activity_autopay_add_new_payment_method is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAUTOPAYEDITPAYMENTMETHOD: {
        if ("layout/activity_autopay_edit_payment_method_0".equals(tag)) {
          return new ActivityAutopayEditPaymentMethodBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_autopay_edit_payment_method is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAUTOPAYSELECTPAYMENTMETHOD: {
        if ("layout/activity_autopay_select_payment_method_0".equals(tag)) {
          return new ActivityAutopaySelectPaymentMethodBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_autopay_select_payment_method is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBILLINGINFO: {
        if ("layout/activity_billing_info_0".equals(tag)) {
          return new ActivityBillingInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_billing_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDISPLAYARTICLE: {
        if ("layout/activity_display_article_0".equals(tag)) {
          return new ActivityDisplayArticleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_display_article is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITUSERINFO: {
        if ("layout/activity_edit_user_info_0".equals(tag)) {
          return new ActivityEditUserInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_user_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYACCOUNTPAYMENTMETHODS: {
        if ("layout/activity_my_account_payment_methods_0".equals(tag)) {
          return new ActivityMyAccountPaymentMethodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_account_payment_methods is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOLICYCOMPLETEVIEW: {
        if ("layout/activity_policy_complete_view_0".equals(tag)) {
          return new ActivityPolicyCompleteViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_policy_complete_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOLICYDETAILS: {
        if ("layout/activity_policy_details_0".equals(tag)) {
          return new ActivityPolicyDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_policy_details is invalid. Received: " + tag);
      }
      // Every expected tag has the same form: "layout/" followed by the resource name and then
      // "_0". Here that is activity_products_for_me_carousel, and getLayoutId's table uses the
      // identical string.
      case  LAYOUT_ACTIVITYPRODUCTSFORMECAROUSEL: {
        if ("layout/activity_products_for_me_carousel_0".equals(tag)) {
          return new ActivityProductsForMeCarouselBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_products_for_me_carousel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTPAYMENTFREQUENCY: {
        if ("layout/activity_select_payment_frequency_0".equals(tag)) {
          return new ActivitySelectPaymentFrequencyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_payment_frequency is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETUPAUTOPAY: {
        if ("layout/activity_set_up_auto_pay_0".equals(tag)) {
          return new ActivitySetUpAutoPayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_up_auto_pay is invalid. Received: " + tag);
      }
      // activity_signature_req (13) and activity_signature_request (14) are separate layouts with
      // separate binding classes. equals compares whole strings, so the tag of either one never
      // passes the check of the other.
      case  LAYOUT_ACTIVITYSIGNATUREREQ: {
        if ("layout/activity_signature_req_0".equals(tag)) {
          return new ActivitySignatureReqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_signature_req is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIGNATUREREQUEST: {
        if ("layout/activity_signature_request_0".equals(tag)) {
          return new ActivitySignatureRequestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_signature_request is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUPDATEPASSWORD: {
        if ("layout/activity_update_password_0".equals(tag)) {
          return new ActivityUpdatePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVERIFYEMAIL: {
        if ("layout/activity_verify_email_0".equals(tag)) {
          return new ActivityVerifyEmailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_verify_email is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERPOLICYDETAILROW01: {
        if ("layout/adapter_policy_detail_row_01_0".equals(tag)) {
          return new AdapterPolicyDetailRow01BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_policy_detail_row_01 is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERPOLICYDETAILROW02: {
        if ("layout/adapter_policy_detail_row_02_0".equals(tag)) {
          return new AdapterPolicyDetailRow02BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_policy_detail_row_02 is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERPOLICYDETAILROW03: {
        if ("layout/adapter_policy_detail_row_03_0".equals(tag)) {
          return new AdapterPolicyDetailRow03BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_policy_detail_row_03 is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERVIEWDISCLOSURES: {
        if ("layout/adapter_view_disclosures_0".equals(tag)) {
          return new AdapterViewDisclosuresBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_view_disclosures is invalid. Received: " + tag);
      }
      case  LAYOUT_ARTICLECTABUTTON: {
        if ("layout/article_cta_button_0".equals(tag)) {
          return new ArticleCtaButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for article_cta_button is invalid. Received: " + tag);
      }
      case  LAYOUT_ARTICLEFEEDBACKLIKEDISLIKE: {
        if ("layout/article_feedback_like_dislike_0".equals(tag)) {
          return new ArticleFeedbackLikeDislikeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for article_feedback_like_dislike is invalid. Received: " + tag);
      }
      case  LAYOUT_AUTOPAYADDNEWPAYMENTMETHODITEM: {
        if ("layout/autopay_add_new_payment_method_item_0".equals(tag)) {
          return new AutopayAddNewPaymentMethodItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for autopay_add_new_payment_method_item is invalid. Received: " + tag);
      }
      case  LAYOUT_AUTOPAYROUTINGNUMBERBANK: {
        if ("layout/autopay_routing_number_bank_0".equals(tag)) {
          return new AutopayRoutingNumberBankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for autopay_routing_number_bank is invalid. Received: " + tag);
      }
      case  LAYOUT_AUTOPAYSAVEDPAYMENTMETHODITEM: {
        if ("layout/autopay_saved_payment_method_item_0".equals(tag)) {
          return new AutopaySavedPaymentMethodItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for autopay_saved_payment_method_item is invalid. Received: " + tag);
      }
      case  LAYOUT_AUTOPAYSELECTSAVEDPAYMENTMETHOD: {
        if ("layout/autopay_select_saved_payment_method_0".equals(tag)) {
          return new AutopaySelectSavedPaymentMethodBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for autopay_select_saved_payment_method is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICESHEADER: {
        if ("layout/devices_header_0".equals(tag)) {
          return new DevicesHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for devices_header is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICESROWVIEW: {
        if ("layout/devices_row_view_0".equals(tag)) {
          return new DevicesRowViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for devices_row_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DYNAMICFORMRADIOBUTTON: {
        if ("layout/dynamic_form_radio_button_0".equals(tag)) {
          return new DynamicFormRadioButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_form_radio_button is invalid. Received: " + tag);
      }
      case  LAYOUT_DYNAMICFORMRADIOBUTTONITEM: {
        if ("layout/dynamic_form_radio_button_item_0".equals(tag)) {
          return new DynamicFormRadioButtonItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_form_radio_button_item is invalid. Received: " + tag);
      }
      // fragment_autopay_add_card (31) and fragment_autopay_add_eft (32) sit side by side, but
      // each case builds only its own class. A view tagged for the eft layout that arrives with id
      // 31 throws here instead of being bound as a card form.
      case  LAYOUT_FRAGMENTAUTOPAYADDCARD: {
        if ("layout/fragment_autopay_add_card_0".equals(tag)) {
          return new FragmentAutopayAddCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_autopay_add_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTOPAYADDEFT: {
        if ("layout/fragment_autopay_add_eft_0".equals(tag)) {
          return new FragmentAutopayAddEftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_autopay_add_eft is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTOPAYSAVEDPAYMENTMETHODS: {
        if ("layout/fragment_autopay_saved_payment_methods_0".equals(tag)) {
          return new FragmentAutopaySavedPaymentMethodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_autopay_saved_payment_methods is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICES: {
        if ("layout/fragment_devices_0".equals(tag)) {
          return new FragmentDevicesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_devices is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEARNINGCENTER: {
        if ("layout/fragment_learning_center_0".equals(tag)) {
          return new FragmentLearningCenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_learning_center is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYACCOUNT: {
        if ("layout/fragment_my_account_0".equals(tag)) {
          return new FragmentMyAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_account is invalid. Received: " + tag);
      }
      // fragment_notification_item (37) and fragment_notifications (38) differ only in part of the
      // name. Each is matched against its own full tag, so neither can stand in for the other.
      case  LAYOUT_FRAGMENTNOTIFICATIONITEM: {
        if ("layout/fragment_notification_item_0".equals(tag)) {
          return new FragmentNotificationItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notification_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOTIFICATIONS: {
        if ("layout/fragment_notifications_0".equals(tag)) {
          return new FragmentNotificationsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
      }
      // fragment_products_grid (39) and fragment_products_list (40) are distinct layouts with
      // distinct binding classes, even though they may show similar data, and each keeps its own
      // tag check.
      case  LAYOUT_FRAGMENTPRODUCTSGRID: {
        if ("layout/fragment_products_grid_0".equals(tag)) {
          return new FragmentProductsGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_products_grid is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRODUCTSLIST: {
        if ("layout/fragment_products_list_0".equals(tag)) {
          return new FragmentProductsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_products_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERPOLICIES: {
        if ("layout/fragment_user_policies_0".equals(tag)) {
          return new FragmentUserPoliciesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_policies is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEATUREDACTIVITY: {
        if ("layout/item_featured_activity_0".equals(tag)) {
          return new ItemFeaturedActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_featured_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_LEARNINGCENTERARTICLE: {
        if ("layout/learning_center_article_0".equals(tag)) {
          return new LearningCenterArticleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_center_article is invalid. Received: " + tag);
      }
      case  LAYOUT_LEARNINGCENTERCATEGORY: {
        if ("layout/learning_center_category_0".equals(tag)) {
          return new LearningCenterCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_center_category is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONSTITLEBAR: {
        if ("layout/notifications_title_bar_0".equals(tag)) {
          return new NotificationsTitleBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notifications_title_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYMENTFREQUENCYITEM: {
        if ("layout/payment_frequency_item_0".equals(tag)) {
          return new PaymentFrequencyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_frequency_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYMENTMETHODSELECTAUTOPAYITEM: {
        if ("layout/payment_method_select_auto_pay_item_0".equals(tag)) {
          return new PaymentMethodSelectAutoPayItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for payment_method_select_auto_pay_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PRODUCTLISTITEM: {
        if ("layout/product_list_item_0".equals(tag)) {
          return new ProductListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for product_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PRODUCTSTITLEACTIONBAR: {
        if ("layout/products_title_action_bar_0".equals(tag)) {
          return new ProductsTitleActionBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for products_title_action_bar is invalid. Received: " + tag);
      }
      // Last case of this chunk, id 50. Ids 51 to 53 go to internalGetViewDataBinding1 and would
      // get null here.
      case  LAYOUT_USERNOPOLICY: {
        if ("layout/user_no_policy_0".equals(tag)) {
          return new UserNoPolicyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_no_policy is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId is outside 1 to 50. getDataBinder calls this method only for
    // methodIndex 0, which covers exactly ids 1 to 50, so the null tells the caller that no
    // binding was made.
    return null;
  }

  /**
   * Follows the same tag-check-then-construct pattern as internalGetViewDataBinding0, for internal
   * ids 51 to 53. Keeping each switch to at most 50 cases is what the methodIndex division in
   * getDataBinder relies on.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_USERPOLICYITEM: {
        if ("layout/user_policy_item_0".equals(tag)) {
          return new UserPolicyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_policy_item is invalid. Received: " + tag);
      }
      case  LAYOUT_USERPOLICYTRACKERITEM: {
        if ("layout/user_policy_tracker_item_0".equals(tag)) {
          return new UserPolicyTrackerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_policy_tracker_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWDISCLOSUREAMMENDMENT: {
        if ("layout/view_disclosure_ammendment_0".equals(tag)) {
          return new ViewDisclosureAmmendmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_disclosure_ammendment is invalid. Received: " + tag);
      }
    }
    // Reached for any id other than 51 to 53.
    return null;
  }

  /**
   * Turns a layout resource id into a binding for the root view inflated from it. For
   * activity_billing_info, the lookup gives 4 and the view's tag must be non-null. methodIndex is
   * then (4 - 1) / 50 = 0, so internalGetViewDataBinding0 checks that the tag equals
   * "layout/activity_billing_info_0" and returns a new ActivityBillingInfoBindingImpl. An unknown
   * layout id returns null, a null tag throws RuntimeException, and a tag for another layout
   * throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, so a layout from outside this table comes
    // back as 0 and goes straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The test against 0 separates known layouts from absent ones. Since internal ids start at 1,
    // no real layout is filtered out.
    if(localizedLayoutId > 0) {
      // The tag is read once, before a chunk is chosen, so a single null check covers all 53
      // layouts.
      final Object tag = view.getTag();
      if(tag == null) {
        // Thrown as an unchecked exception before any chunk method runs. The message does not name
        // the layout, so the layout id has to be read from the call site.
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split into chunks of 50 per lookup method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // For example, id 53 gives (53 - 1) / 50 = 1 and goes to internalGetViewDataBinding1, while
      // id 50 gives 49 / 50 = 0. The division always rounds down here, because the check above
      // keeps localizedLayoutId at 1 or more.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // With ids capped at 53, methodIndex is at most 1. A methodIndex of 2 or more would end
        // here with null.
        default: {
          return null;
        }
      }
    }
    // Reached when the layout id is not in the table, so the caller gets null rather than an
    // exception.
    return null;
  }

  /**
   * Handles a layout inflated into several root views, reading the tag from the first view only. A
   * null or empty array returns null before any lookup, and a known layout whose first view has no
   * tag throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before indexing, so the read of views[0] below cannot throw
    // ArrayIndexOutOfBoundsException on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // Returned for a layout id absent from the table.
    return null;
  }

  /**
   * Reverses the tag check: given a tag such as "layout/fragment_devices_0", it returns
   * R.layout.fragment_devices from InnerLayoutIdLookup. A null tag, or a tag not in the map,
   * yields 0 instead of throwing.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing, because unboxing a null Integer would throw
    // NullPointerException. A tag like "layout/unknown_0" therefore returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric binding variable id to its name; for example, 24 gives "viewModel" and 0 gives
   * "_all". SparseArray.get returns null for an id not in InnerBrLookup, and that null is passed
   * back to the caller unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on every call, holding one new mapper from
   * androidx.databinding.library.baseAdapters. That mapper is written with its full class name
   * because its simple name, DataBinderMapperImpl, is the same as this class's.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Variable-name table used only by convertBrIdToString. As a nested static class it is
   * initialised on the first access to sKeys, so loading the outer class and binding views does
   * not fill it until a name is first requested.
   */
  private static class InnerBrLookup {
    /**
     * Keys 0 to 54 are dense, and each maps to one distinct name, 55 entries in all; the
     * constructor argument only sets the initial storage.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(56);

    static {
      // Ids follow no alphabetical order, so the id of a name has to be read from this table
      // rather than worked out from the name itself.
      sKeys.put(0, "_all");
      sKeys.put(1, "hasDisclosure");
      sKeys.put(2, "premiumAmount");
      sKeys.put(3, "billingInfoViewModel");
      sKeys.put(4, "shouldAddCardBeVisible");
      sKeys.put(5, "onClick");
      sKeys.put(6, "isNotificationVisible");
      sKeys.put(7, "companyName");
      sKeys.put(8, "isNotificationsListEmpty");
      sKeys.put(9, "isArticleLoading");
      sKeys.put(10, "isListEmpty");
      sKeys.put(11, "notification");
      sKeys.put(12, "billingInfoData");
      sKeys.put(13, "screenInfo");
      sKeys.put(14, "displayPaymentInformation");
      sKeys.put(15, "isPaymentMethodAvailable");
      sKeys.put(16, "userPolicy");
      sKeys.put(17, "videoType");
      sKeys.put(18, "article");
      sKeys.put(19, "maskedAccountNumber");
      sKeys.put(20, "maskedRoutingNumber");
      sKeys.put(21, "activeFragment");
      sKeys.put(22, "isLoading");
      sKeys.put(23, "paymentMethod");
      sKeys.put(24, "viewModel");
      sKeys.put(25, "position");
      sKeys.put(26, "hasAmmendment");
      sKeys.put(27, "shouldAddEFTBeVisible");
      sKeys.put(28, "isInfoIconVisible");
      sKeys.put(29, "activity");
      sKeys.put(30, "dataModel");
      sKeys.put(31, "isPolicyAmountDueDateAvailable");
      sKeys.put(32, "isFromPolicies");
      sKeys.put(33, "showLoading");
      sKeys.put(34, "title");
      sKeys.put(35, "categoryName");
      sKeys.put(36, "isSignInAvailable");
      sKeys.put(37, "isNetworkAvailable");
      sKeys.put(38, "imageUrl");
      sKeys.put(39, "bankNameOrError");
      sKeys.put(40, "atLeastTwoTabsAreVisible");
      sKeys.put(41, "setupAutoPayViewModel");
      sKeys.put(42, "value");
      sKeys.put(43, "onClickCallback");
      sKeys.put(44, "isPaymentFrequencyAvailable");
      sKeys.put(45, "product");
      sKeys.put(46, "signName");
      sKeys.put(47, "errorMessage");
      sKeys.put(48, "hasErrorOccurred");
      sKeys.put(49, "paymentFrequencyViewModel");
      sKeys.put(50, "premiumDueDate");
      sKeys.put(51, "selectedMethodPosition");
      sKeys.put(52, "isCard");
      sKeys.put(53, "hasError");
      sKeys.put(54, "isSavedPaymentMethodsListEmpty");
    }
  }

  /**
   * Tag-to-layout table used by getLayoutId, and the inverse of the tag checks in the chunk
   * methods. Like InnerBrLookup, it is filled on the first use of sKeys. Each tag string here must
   * match the string compared in its case exactly, character for character, or a tag that
   * getLayoutId accepts would be rejected by getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 53 entries, one for each layout in INTERNAL_LAYOUT_ID_LOOKUP. The values are boxed
     * R.layout ids, which getLayoutId unboxes after its null test.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(53);

    static {
      // R.layout is written with its full package here. It refers to the same class as the plain R
      // in the outer static block, since both are in com.dralalix.sureifylib.
      sKeys.put("layout/activity_autopay_add_new_payment_method_0", com.dralalix.sureifylib.R.layout.activity_autopay_add_new_payment_method);
      sKeys.put("layout/activity_autopay_edit_payment_method_0", com.dralalix.sureifylib.R.layout.activity_autopay_edit_payment_method);
      sKeys.put("layout/activity_autopay_select_payment_method_0", com.dralalix.sureifylib.R.layout.activity_autopay_select_payment_method);
      sKeys.put("layout/activity_billing_info_0", com.dralalix.sureifylib.R.layout.activity_billing_info);
      sKeys.put("layout/activity_display_article_0", com.dralalix.sureifylib.R.layout.activity_display_article);
      sKeys.put("layout/activity_edit_user_info_0", com.dralalix.sureifylib.R.layout.activity_edit_user_info);
      sKeys.put("layout/activity_my_account_payment_methods_0", com.dralalix.sureifylib.R.layout.activity_my_account_payment_methods);
      sKeys.put("layout/activity_policy_complete_view_0", com.dralalix.sureifylib.R.layout.activity_policy_complete_view);
      sKeys.put("layout/activity_policy_details_0", com.dralalix.sureifylib.R.layout.activity_policy_details);
      sKeys.put("layout/activity_products_for_me_carousel_0", com.dralalix.sureifylib.R.layout.activity_products_for_me_carousel);
      sKeys.put("layout/activity_select_payment_frequency_0", com.dralalix.sureifylib.R.layout.activity_select_payment_frequency);
      sKeys.put("layout/activity_set_up_auto_pay_0", com.dralalix.sureifylib.R.layout.activity_set_up_auto_pay);
      sKeys.put("layout/activity_signature_req_0", com.dralalix.sureifylib.R.layout.activity_signature_req);
      sKeys.put("layout/activity_signature_request_0", com.dralalix.sureifylib.R.layout.activity_signature_request);
      sKeys.put("layout/activity_update_password_0", com.dralalix.sureifylib.R.layout.activity_update_password);
      sKeys.put("layout/activity_verify_email_0", com.dralalix.sureifylib.R.layout.activity_verify_email);
      sKeys.put("layout/adapter_policy_detail_row_01_0", com.dralalix.sureifylib.R.layout.adapter_policy_detail_row_01);
      sKeys.put("layout/adapter_policy_detail_row_02_0", com.dralalix.sureifylib.R.layout.adapter_policy_detail_row_02);
      sKeys.put("layout/adapter_policy_detail_row_03_0", com.dralalix.sureifylib.R.layout.adapter_policy_detail_row_03);
      sKeys.put("layout/adapter_view_disclosures_0", com.dralalix.sureifylib.R.layout.adapter_view_disclosures);
      sKeys.put("layout/article_cta_button_0", com.dralalix.sureifylib.R.layout.article_cta_button);
      sKeys.put("layout/article_feedback_like_dislike_0", com.dralalix.sureifylib.R.layout.article_feedback_like_dislike);
      sKeys.put("layout/autopay_add_new_payment_method_item_0", com.dralalix.sureifylib.R.layout.autopay_add_new_payment_method_item);
      sKeys.put("layout/autopay_routing_number_bank_0", com.dralalix.sureifylib.R.layout.autopay_routing_number_bank);
      sKeys.put("layout/autopay_saved_payment_method_item_0", com.dralalix.sureifylib.R.layout.autopay_saved_payment_method_item);
      sKeys.put("layout/autopay_select_saved_payment_method_0", com.dralalix.sureifylib.R.layout.autopay_select_saved_payment_method);
      sKeys.put("layout/devices_header_0", com.dralalix.sureifylib.R.layout.devices_header);
      sKeys.put("layout/devices_row_view_0", com.dralalix.sureifylib.R.layout.devices_row_view);
      sKeys.put("layout/dynamic_form_radio_button_0", com.dralalix.sureifylib.R.layout.dynamic_form_radio_button);
      sKeys.put("layout/dynamic_form_radio_button_item_0", com.dralalix.sureifylib.R.layout.dynamic_form_radio_button_item);
      sKeys.put("layout/fragment_autopay_add_card_0", com.dralalix.sureifylib.R.layout.fragment_autopay_add_card);
      sKeys.put("layout/fragment_autopay_add_eft_0", com.dralalix.sureifylib.R.layout.fragment_autopay_add_eft);
      sKeys.put("layout/fragment_autopay_saved_payment_methods_0", com.dralalix.sureifylib.R.layout.fragment_autopay_saved_payment_methods);
      sKeys.put("layout/fragment_devices_0", com.dralalix.sureifylib.R.layout.fragment_devices);
      sKeys.put("layout/fragment_learning_center_0", com.dralalix.sureifylib.R.layout.fragment_learning_center);
      sKeys.put("layout/fragment_my_account_0", com.dralalix.sureifylib.R.layout.fragment_my_account);
      sKeys.put("layout/fragment_notification_item_0", com.dralalix.sureifylib.R.layout.fragment_notification_item);
      sKeys.put("layout/fragment_notifications_0", com.dralalix.sureifylib.R.layout.fragment_notifications);
      sKeys.put("layout/fragment_products_grid_0", com.dralalix.sureifylib.R.layout.fragment_products_grid);
      sKeys.put("layout/fragment_products_list_0", com.dralalix.sureifylib.R.layout.fragment_products_list);
      sKeys.put("layout/fragment_user_policies_0", com.dralalix.sureifylib.R.layout.fragment_user_policies);
      sKeys.put("layout/item_featured_activity_0", com.dralalix.sureifylib.R.layout.item_featured_activity);
      sKeys.put("layout/learning_center_article_0", com.dralalix.sureifylib.R.layout.learning_center_article);
      sKeys.put("layout/learning_center_category_0", com.dralalix.sureifylib.R.layout.learning_center_category);
      sKeys.put("layout/notifications_title_bar_0", com.dralalix.sureifylib.R.layout.notifications_title_bar);
      sKeys.put("layout/payment_frequency_item_0", com.dralalix.sureifylib.R.layout.payment_frequency_item);
      sKeys.put("layout/payment_method_select_auto_pay_item_0", com.dralalix.sureifylib.R.layout.payment_method_select_auto_pay_item);
      sKeys.put("layout/product_list_item_0", com.dralalix.sureifylib.R.layout.product_list_item);
      sKeys.put("layout/products_title_action_bar_0", com.dralalix.sureifylib.R.layout.products_title_action_bar);
      sKeys.put("layout/user_no_policy_0", com.dralalix.sureifylib.R.layout.user_no_policy);
      sKeys.put("layout/user_policy_item_0", com.dralalix.sureifylib.R.layout.user_policy_item);
      sKeys.put("layout/user_policy_tracker_item_0", com.dralalix.sureifylib.R.layout.user_policy_tracker_item);
      // Last entry. A repeated key among these puts would replace the earlier value, so each tag
      // appears only once.
      sKeys.put("layout/view_disclosure_ammendment_0", com.dralalix.sureifylib.R.layout.view_disclosure_ammendment);
    }
  }
}
