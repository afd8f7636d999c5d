/*
 * Lets the user choose a saved payment method or enter a new card or EFT account, then hands that
 * choice on. onCreate reads the intent flags and starts observing PaymentScreensViewModel. When a
 * PaymentScreens value arrives, setVariables reads the autopay config to decide which add tabs to
 * show and places the first fragment. Tab clicks swap fragments through replaceFragment, which
 * records currentFragment. continueButtonOnClick reads currentFragment, validates any form, and
 * forwards the result. From policies, the result goes back to the caller or to
 * SetupAutoPayActivity; otherwise it is saved through AutopayRepository. The static animations and
 * fragment tags are assigned only in setVariables, so the tab handlers and the error banner depend
 * on a successful load happening first.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.databinding.ActivityAutopaySelectPaymentMethodBinding;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.BillingInfo;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.EFTPaymentDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethod;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentMethodDetails;
import com.dralalix.sureifylib.slidemenu.autopay.service.model.PaymentScreens;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.AddPaymentMethodListeners;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.FragmentChangeListener;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.paymentmethod.AddPaymentMethodCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.paymentmethods.AddCardFragment;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.paymentmethods.AddEFTFragment;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.paymentmethods.SavedPaymentMethodsFragment;
import com.dralalix.sureifylib.slidemenu.autopay.viewmodel.PaymentScreensViewModel;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.DynamicFormItem;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.validation.ValidateFormData;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a list of saved cards. Has an option to add a new card
 */
public class SelectPaymentMethodActivity extends DralalixAppCompactAcivity
        implements FragmentChangeListener, AddPaymentMethodListeners {

  /**
   * Log tag; this is the simple class name, SelectPaymentMethodActivity.
   */
  private static final String TAG = SelectPaymentMethodActivity.class
      .getSimpleName();

  /**
   * Holds this same activity and serves as the Context for dialogs, fragments, ValidateFormData
   * and the repository call.
   */
  private Activity activity;

  private ActivityAutopaySelectPaymentMethodBinding binding;

  /**
   * Static, so every instance of this activity shares it. setAddEFTAndCardTabsVisibility creates
   * it the first time it finds it null.
   */
  private static DralalixConfig dralalixConfig;

  /**
   * Static and assigned only in setVariables, which runs once a PaymentScreens value loads
   * successfully. The close-banner click and showValidationErrorMessage both animate with these.
   */
  private static Animation slideup, slidedown;

  private PaymentScreensViewModel viewModel;

  /**
   * Filled from the loaded form list. The item with payment type 190001 becomes the card form and
   * every other item becomes the EFT form; when several items match, the last one wins.
   */
  private DynamicFormItem addCardDynamicFormItem;
  private DynamicFormItem addEFTDynamicFormItem;

  /**
   * Records the analytics events named in the click handlers and in addSavedPaymentMethod.
   */
  private DataController dataController;

  /**
   * Read from intent extras in onCreate. isFromPolicies selects the policy flow throughout, and
   * the setup-autopay and autofill flags decide whether earlier choices are restored and whether
   * the result is returned or forwarded.
   */
  private boolean isFromPolicies;
  private boolean isPaymentFrequencyChanged;
  /**
   * Set to true just before a chosen method is forwarded, so the receiver gets
   * payment_method_is_changed as true.
   */
  private boolean isPaymentMethodChanged;
  private boolean isFromSetupAutopayInPolicies;
  private boolean isAutoFillData;

  /**
   * The latest value from the view model, or null after a failed load. The saved-methods fragments
   * are built from its saved list.
   */
  private PaymentScreens paymentScreens;

  /**
   * True when the saved list is null or empty. It hides the saved tab and moves the first screen
   * to an add form.
   */
  private boolean isSavedPaymentMethodsListEmpty;

  /**
   * Both start false and become true only when the autopay config gives that method a status of
   * "1".
   */
  private boolean shouldAddCardBeDisplayed = false;
  private boolean shouldAddEFTBeDisplayed = false;

  /**
   * Read from string resources in setVariables. The tab handlers compare them, ignoring case, with
   * the binding's active fragment to ignore a tap on the tab that is already open.
   */
  private static String SAVED_CARDS_FRAGMENT_TAG;
  private static String ADD_CARD_FRAGMENT_TAG;
  private static String ADD_EFT_FRAGMENT_TAG;

  /**
   * Created lazily and reused across tab switches. On reuse, the add forms are cleared and the
   * saved list loses its selection.
   */
  private SavedPaymentMethodsFragment savedPaymentMethodsFragment;
  private AddCardFragment addCardFragment;
  private AddEFTFragment addEFTFragment;

  /**
   * The fragment most recently passed to replaceFragment. continueButtonOnClick and
   * validateFormData choose their branch by its runtime type.
   */
  private Fragment currentFragment;

  /**
   * Created lazily on the first validation or submit.
   */
  private ValidateFormData validateFormData;

  /**
   * Reads the flow flags before anything else, because observeViewModel passes isFromPolicies to
   * the view-model factory.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    dataController = new DataController(activity);

    Intent getData = getIntent();
    isFromPolicies = getData.getBooleanExtra("fromPolicies",false);
    isPaymentFrequencyChanged = getData.getBooleanExtra("payment_frequency_is_changed", false);
    isPaymentMethodChanged = getData.getBooleanExtra("payment_method_is_changed", false);
    isFromSetupAutopayInPolicies = getData.getBooleanExtra("isFromSetupAutoPay", false);
    isAutoFillData = getData.getBooleanExtra("isAutoFillData", false);

    binding = DataBindingUtil.setContentView(this, R.layout.activity_autopay_select_payment_method);
    binding.setLifecycleOwner(this);

    // Keeps the loading view up until the observer gets a value, and longer if that value is null.
    binding.setIsLoading(true);

    observeViewModel();

    setUiSettings();
  }


  /**
   * Gets the PaymentScreensViewModel scoped to this activity through its Factory. The observer
   * stores each emitted PaymentScreens, splits its form items, and calls setVariables. If a second
   * value is emitted, setVariables runs again and replaces the shown fragment.
   */
  private void observeViewModel() {
    viewModel = ViewModelProviders.of(this,
        new PaymentScreensViewModel.Factory(
            this.getApplication(), activity, isFromPolicies))
        .get(PaymentScreensViewModel.class);

    viewModel.getPaymentScreenObservable().observe(this,
        new Observer<PaymentScreens>() {
          @Override
          public void onChanged(PaymentScreens paymentScreens) {
            // A null value means loading failed. The error text replaces the loading text, and the
            // loading view stays shown because setIsLoading receives true here.
            boolean hasErrorOccurred = (paymentScreens == null);
            binding.setIsLoading(hasErrorOccurred);

            SelectPaymentMethodActivity.this.paymentScreens = paymentScreens;

            if (hasErrorOccurred) {
              binding.loadingTextView.setText(getString(R.string
                  .tech_difficulties));
            } else {
              List<? extends PaymentMethod> savedPaymentMethodsList =
                  SelectPaymentMethodActivity.this.paymentScreens
                      .getSavedPaymentMethodsList();

              // A null saved list is treated the same as an empty one.
              isSavedPaymentMethodsListEmpty = (savedPaymentMethodsList ==
                  null || savedPaymentMethodsList.isEmpty());

              // Each item with payment type 190001 is stored as the card form, and every other
              // item as the EFT form.
              for (DynamicFormItem dynamicFormItem :
                  SelectPaymentMethodActivity.this
                      .paymentScreens.getDynamicFormItemsList()) {
                if (dynamicFormItem.getPaymentType() == 190001) {
                  addCardDynamicFormItem = dynamicFormItem;
                } else {
                  addEFTDynamicFormItem = dynamicFormItem;
                }
              }

              // Runs only on success, so tabs, tags and animations stay unset after a failed load.
              setVariables();
            }
          }
        });
  }

  /**
   * Sets up the parts that do not need loaded data: the toolbar, the back confirmation, cancel,
   * the banner close button, fonts, the continue button and the accessibility announcement of the
   * title.
   */
  private void setUiSettings() {
    Typeface boldTypeFace    = fontUtils.getAppBoldFont();
    Typeface regularTypeFace = fontUtils.getAppRegularFont();

    Toolbar toolbar = binding.toolbar;
    // The built-in title is blanked because the custom customToolbarTitle view shows the text.
    toolbar.setTitle("");
    toolbar.setTitleTextColor(Color.WHITE);

    // Back navigation asks for confirmation first. In the policy flow it also logs an event, and
    // when opened from setup autopay, "yes" returns RESULT_CANCELED to the caller instead of
    // calling onBackPressed.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if(isFromPolicies){
          dataController.saveEvent("tapped_back_in_payment_method");
          AlertDialog.Builder builder = new AlertDialog.Builder
              (SelectPaymentMethodActivity.this.activity, R.style.AlertDialogTheme);

          builder.setMessage(getString(R.string.exit_add_payment_method_cta))
              .setCancelable(false)
              .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                  if(isFromSetupAutopayInPolicies){
                    // An empty result intent; the caller gets only the RESULT_CANCELED code.
                    Intent i = new Intent();
                    setResult(RESULT_CANCELED, i);
                    finish();
                  }else {
                    onBackPressed();
                  }
                }
              })
              .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  // "No" only closes the dialog, and the user stays on this screen.
                  dialog.cancel();
                }
              });
          AlertDialog alert = builder.create();
          alert.show();
        }else{
          AlertDialog.Builder builder = new AlertDialog.Builder
              (SelectPaymentMethodActivity.this.activity, R.style.AlertDialogTheme);

          builder.setMessage(getString(R.string.exit_add_payment_method_cta))
              .setCancelable(false)
              .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  onBackPressed();
                }
              })
              .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              });
          AlertDialog alert = builder.create();
          alert.show();
        }
      }
    });

    // Unlike the toolbar back button, cancel leaves at once with no confirmation dialog; only the
    // policy flow logs an event.
    binding.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if(isFromPolicies){
          dataController.saveEvent("tapped_cancel_in_payment_method");
        }

        onBackPressed();
      }
    });

    TextView customToolbarTitle =  toolbar.findViewById(R.id.customToolbarTitle);

    // The same isFromPolicies choice of title is announced at the end of this method.
    customToolbarTitle.setText(isFromPolicies ? getString(R.string.payment_method) : getString(R.string.add_payment_method));
    customToolbarTitle.setTypeface(boldTypeFace);

    binding.closeMessage.setContentDescription("Close banner");
    // Hides the error banner with the slide-up animation. INVISIBLE keeps the banner's space in
    // the layout, while the automatic hide in showValidationErrorMessage uses GONE.
    binding.closeMessage.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        RelativeLayout invalidDetailsLayout =
            binding.invalidDetailsLayout;

        invalidDetailsLayout.startAnimation(slideup);
        invalidDetailsLayout.setVisibility(View.INVISIBLE);
      }
    });

    binding.invalidLabel.setTypeface(regularTypeFace);
    binding.savedPaymentMethodsBtn.setTypeface(boldTypeFace);
    binding.addCardBtn.setTypeface(boldTypeFace);
    binding.addEFTBtn.setTypeface(boldTypeFace);
    binding.loadingTextView.setTypeface(boldTypeFace);
    binding.continueButton.setTypeface(boldTypeFace);
    binding.cancelButton.setTypeface(boldTypeFace);

    binding.continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        continueButtonOnClick();
      }
    });

    // Announces the title for accessibility, using the same string that was chosen for
    // customToolbarTitle.
    if(isFromPolicies){
      Utils.announce(customToolbarTitle, getString(R.string.payment_method));
    }else{
      Utils.announce(customToolbarTitle, getString(R.string.add_payment_method));
    }
  }

  /**
   * Runs after a successful load. It loads the animations and tags, binds the flags, works out tab
   * visibility, and places the first fragment. setAddEFTAndCardTabsVisibility must run before the
   * tabs are counted and the fragment is chosen, because both add flags are false until it does.
   */
  private void setVariables() {
    slideup = AnimationUtils.loadAnimation(activity,R.anim.slide_up_to_top);
    slidedown = AnimationUtils.loadAnimation(activity,R.anim.slide_down_from_top);

    SAVED_CARDS_FRAGMENT_TAG = getString(R.string.saved_payment_methods_tag);
    ADD_CARD_FRAGMENT_TAG = getString(R.string.add_card_tag);
    ADD_EFT_FRAGMENT_TAG = getString(R.string.add_eft_tag);

    // Gives the layout this activity as its click target.
    binding.setOnClick(this);
    binding.setIsFromPolicies(isFromPolicies);
    binding.setIsSavedPaymentMethodsListEmpty(isSavedPaymentMethodsListEmpty);

    setAddEFTAndCardTabsVisibility();

    // Counts the visible tabs. For example, card enabled, EFT disabled and two saved methods gives
    // 2, so atLeastTwoTabsAreVisible is true. EFT enabled alone with no saved methods gives 1, so
    // it is false.
    int numberOfTabsVisible = 0;

    if (shouldAddCardBeDisplayed) {
      numberOfTabsVisible++;
    }

    if (shouldAddEFTBeDisplayed) {
      numberOfTabsVisible++;
    }

    if (!isSavedPaymentMethodsListEmpty) {
      numberOfTabsVisible++;
    }

    binding.setAtLeastTwoTabsAreVisible(numberOfTabsVisible >= 2);

    // Every fragment placement in this method uses the displayLayout container.
    int containerViewId = binding.displayLayout.getId();

    if (isFromPolicies) {
      // Restores the choice made on an earlier visit, using the payment_call_type extra that
      // addNewPaymentMethod or addSavedPaymentMethod wrote.
      if(isFromSetupAutopayInPolicies && isAutoFillData) {
        Intent intent = this.getIntent();
        Config.PAYMENT_METHOD_CALLER_TYPE caller =
                (Config.PAYMENT_METHOD_CALLER_TYPE) intent.getSerializableExtra("payment_call_type");

        // Finds the list position of the previously selected saved id. For example, with ids [11,
        // 42, 7] and an extra of 42, the position is 1. A missing extra or an id that is not in
        // the list leaves it at -1.
        if (caller == Config.PAYMENT_METHOD_CALLER_TYPE.SAVED) {
          List<? extends PaymentMethod> paymentMethods = paymentScreens.getSavedPaymentMethodsList();
          int count = paymentMethods.size();
          // -1 means no saved payment method is preselected
          int currentPaymentMethodPosition = -1;
          int preSelectedPaymentMethodId = intent.getIntExtra("selected_saved_payment_method_id", -1);

          //Logic to show previously selected saved payment option.
          if (preSelectedPaymentMethodId != -1) {
            for (int i = 0; i < count; i++) {
              PaymentMethod method = paymentMethods.get(i);

              if (method.getId() == preSelectedPaymentMethodId) {
                currentPaymentMethodPosition = i;
                break;
              }
            }
          }

          savedPaymentMethodsFragment = new SavedPaymentMethodsFragment(paymentMethods);
          savedPaymentMethodsFragment.setCurrentPaymentMethodPosition(currentPaymentMethodPosition);
          replaceFragment(savedPaymentMethodsFragment, SAVED_CARDS_FRAGMENT_TAG, containerViewId);
          binding.setActiveFragment(SAVED_CARDS_FRAGMENT_TAG);
        } else if (caller == Config.PAYMENT_METHOD_CALLER_TYPE.ADD_EFT) {
          BillingInfo.Data billingInfoData = intent.getParcelableExtra("billing_info_data");
          BillingInfo.PaymentDetails paymentDetails = billingInfoData.getPaymentDetails();

          EFTPaymentDetails pd = new EFTPaymentDetails();

          pd.setAccountNumber(paymentDetails.getAccountNumber());
          pd.setAccountType(paymentDetails.getAccountType());
          pd.setName(paymentDetails.getFinancialInstitutionName());
          pd.setRoutingNumber(paymentDetails.getRoutingNumber());
          pd.setCustomName(paymentDetails.getCustomName());
          pd.setBankType(paymentDetails.getBankType());

          HashMap<String, String> paymentDetailsMap =
              AutopayUtils.convertEFTPaymentDetailsToMap(pd);

          List<? extends FormElement> formElements = addEFTDynamicFormItem.getFormElementsList();
          if (formElements != null) {
            for (FormElement formElement : formElements) {
              String key = formElement.getKey();
              if (paymentDetailsMap.containsKey(key)) {
                formElement.setValue(paymentDetailsMap.get(key));
              }
            }
          }

          // Puts the filled list back on the form item before the fragment is built from it.
          addEFTDynamicFormItem.setFormElementsList(formElements);

          addEFTFragment = new AddEFTFragment(activity,
                  addEFTDynamicFormItem);
          replaceFragment(addEFTFragment, ADD_EFT_FRAGMENT_TAG, containerViewId);
          binding.setActiveFragment(ADD_EFT_FRAGMENT_TAG);
        } else if (caller == Config.PAYMENT_METHOD_CALLER_TYPE.ADD_CARD) {
          // No fragment is preset for a card caller
        } else {
          // With no recognised caller type, it falls back to the usual order: saved methods first,
          // then EFT, then card.
          if (!isSavedPaymentMethodsListEmpty) {
            savedPaymentMethodsFragment = new SavedPaymentMethodsFragment(paymentScreens.getSavedPaymentMethodsList());
            replaceFragment(savedPaymentMethodsFragment, SAVED_CARDS_FRAGMENT_TAG,
                    containerViewId);
            binding.setActiveFragment(SAVED_CARDS_FRAGMENT_TAG);
          } else if (shouldAddEFTBeDisplayed) {
            addEFTFragment = new AddEFTFragment(activity,
                    addEFTDynamicFormItem);
            replaceFragment(addEFTFragment, ADD_EFT_FRAGMENT_TAG, containerViewId);
            binding.setActiveFragment(ADD_EFT_FRAGMENT_TAG);
          } else if (shouldAddCardBeDisplayed) {
            addCardFragment = new AddCardFragment(activity,
                    addCardDynamicFormItem);
            replaceFragment(addCardFragment, ADD_CARD_FRAGMENT_TAG, containerViewId);
            binding.setActiveFragment(ADD_CARD_FRAGMENT_TAG);
          }
        }
      }else{
        // The policy flow without autofill uses the same order: saved methods if there are any,
        // otherwise EFT, otherwise card.
        if (!isSavedPaymentMethodsListEmpty) {
          savedPaymentMethodsFragment = new SavedPaymentMethodsFragment(paymentScreens.getSavedPaymentMethodsList());
          replaceFragment(savedPaymentMethodsFragment, SAVED_CARDS_FRAGMENT_TAG,
                  containerViewId);
          binding.setActiveFragment(SAVED_CARDS_FRAGMENT_TAG);
        } else if (shouldAddEFTBeDisplayed) {
          addEFTFragment = new AddEFTFragment(activity,
                  addEFTDynamicFormItem);
          replaceFragment(addEFTFragment, ADD_EFT_FRAGMENT_TAG, containerViewId);
          binding.setActiveFragment(ADD_EFT_FRAGMENT_TAG);
        } else if (shouldAddCardBeDisplayed) {
          addCardFragment = new AddCardFragment(activity,
                  addCardDynamicFormItem);
          replaceFragment(addCardFragment, ADD_CARD_FRAGMENT_TAG, containerViewId);
          binding.setActiveFragment(ADD_CARD_FRAGMENT_TAG);
        }
      }

    } else {
      // Outside the policy flow the saved list is never shown first; EFT is preferred over card.
      if (shouldAddEFTBeDisplayed) {
        addEFTFragment = new AddEFTFragment(activity,
            addEFTDynamicFormItem);
        replaceFragment(addEFTFragment, ADD_EFT_FRAGMENT_TAG, containerViewId);
        binding.setActiveFragment(ADD_EFT_FRAGMENT_TAG);
      } else if (shouldAddCardBeDisplayed) {
        addCardFragment = new AddCardFragment(activity, addCardDynamicFormItem);
        replaceFragment(addCardFragment, ADD_CARD_FRAGMENT_TAG, containerViewId);
        binding.setActiveFragment(ADD_CARD_FRAGMENT_TAG);
      }
    }

    // Shows an error when neither add tab is enabled and the saved list cannot be used, either
    // because this is not the policy flow or because the list is empty. For example, the policy
    // flow with saved methods and both add tabs disabled shows no error, because the saved list
    // still works. The loading view is turned back on to show the message.
    if ((!isFromPolicies || isSavedPaymentMethodsListEmpty) &&
        (!shouldAddEFTBeDisplayed && !shouldAddCardBeDisplayed)) {
      binding.loadingTextView.setText(getString(R.string.oops_something_went_wrong));
      binding.setIsLoading(true);
    }

    // A position extra, when present, overrides the saved selection; -1 means none was passed.
    if(isFromSetupAutopayInPolicies && isAutoFillData){
      Intent intent = this.getIntent();
      int position = intent.getIntExtra("position",-1);

      if(position != -1)
        savedPaymentMethodsFragment.setCurrentPaymentMethodPosition(position);
    }
  }

  /**
   * Walks the nested config data → in_app_auto_payment → data → payment_methods → the key named by
   * config_json_key → data. If any key is missing, the walk stops and both flags keep their
   * current values. A method is shown only when its status reads "1"; a missing status gives an
   * empty string and stays hidden.
   */
  private void setAddEFTAndCardTabsVisibility() {

    if (dralalixConfig == null)
      dralalixConfig = new DralalixConfig();

    JSONObject autoPayConfigResponse = DralalixConfig.getAutopayResponse();

    try {
      if (autoPayConfigResponse.has("data")) {
        JSONObject dataObject = autoPayConfigResponse.getJSONObject("data");

        if (dataObject.has("in_app_auto_payment")) {
          JSONObject inAppAutopayObject = dataObject.getJSONObject("in_app_auto_payment");

          if (inAppAutopayObject.has("data")) {
            JSONObject inAppAutoDataObject = inAppAutopayObject.getJSONObject("data");

            if (inAppAutoDataObject.has("payment_methods")) {
              JSONObject paymentObject = inAppAutoDataObject.getJSONObject("payment_methods");

              String jsonKeyValue = getString(R.string.config_json_key);

              if (paymentObject.has(jsonKeyValue)) {
                paymentObject = paymentObject.getJSONObject(jsonKeyValue);

                if (paymentObject.has("data")) {
                  paymentObject = paymentObject.getJSONObject("data");

                  JSONObject creditCardObject = paymentObject.optJSONObject("credit_card");
                  JSONObject eftObject = paymentObject.optJSONObject("eft");

                  shouldAddCardBeDisplayed = creditCardObject != null
                      && creditCardObject.optString("status").equals("1");

                  shouldAddEFTBeDisplayed = eftObject != null
                      && eftObject.optString("status").equals("1");
                }
              }
            }
          }
        }
      }
    } catch (JSONException e) {
      // Thrown when a present key does not hold a JSON object. The error is logged and the flags
      // keep whatever was set before it.
      Log.e(TAG, e.getMessage());
    }

    // Pushes the flags to the binding even when the config could not be read.
    binding.setShouldAddCardBeVisible(shouldAddCardBeDisplayed);
    binding.setShouldAddEFTBeVisible(shouldAddEFTBeDisplayed);
  }

  /**
   * Validates the open card or EFT form without submitting it, marking elements and showing the
   * banner as validateDynamicForm does. When the saved list is open, it does nothing.
   */
  public void validateFormData(){
    if(validateFormData == null)
      validateFormData = new ValidateFormData(activity);

    if(currentFragment instanceof AddCardFragment){
      AddCardFragment cardFragment = ((AddCardFragment)currentFragment);
      DynamicFormItem dynamicFormItem = cardFragment.getDynamicFormItem();

      List<? extends FormElement> formElementList = dynamicFormItem.getFormElementsList();
      validateDynamicForm(formElementList, true);
    }else if(currentFragment instanceof AddEFTFragment){
      AddEFTFragment eftFragment = (AddEFTFragment) currentFragment;
      DynamicFormItem dynamicFormItem =
          eftFragment.getDynamicFormItem();

      List<? extends FormElement> formElementList = dynamicFormItem.getFormElementsList();
      validateDynamicForm(formElementList, false);
    }
  }

  /**
   * Logs the submit event and then acts on the open fragment. The saved list needs a selection; a
   * card or EFT form must pass validation, after which its values go to addNewPaymentMethod as a
   * map. For example, the policy flow logs "tapped_submit_in_payment_method".
   */
  public void continueButtonOnClick() {

    //Analytics event
    String actionName = "add_payment_method";
    if (isFromPolicies)
      actionName = "payment_method";

    dataController.saveEvent("tapped_submit_in_"+actionName);

    if(validateFormData == null)
      validateFormData = new ValidateFormData(activity);

    if(currentFragment instanceof SavedPaymentMethodsFragment){
      SavedPaymentMethodsFragment savedPaymentFragment =
          ((SavedPaymentMethodsFragment)currentFragment);
      PaymentMethod paymentMethod = savedPaymentFragment
          .getCurrentPaymentMethod();

      // With nothing selected, the banner asks for a selection and the screen stays open.
      if(paymentMethod == null)
        showValidationErrorMessage(getString(R.string.select_a_saved_payment_method));
      else
        addSavedPaymentMethod(paymentMethod);

    }else if(currentFragment instanceof AddCardFragment){
      AddCardFragment cardFragment =
          ((AddCardFragment)currentFragment);
      DynamicFormItem dynamicFormItem =
          cardFragment.getDynamicFormItem();

      List<? extends FormElement> formElementList = dynamicFormItem.getFormElementsList();

      boolean isDynamicFormValid = validateDynamicForm(formElementList, true);

      if(isDynamicFormValid) {
        HashMap<String, String> paymentDetailsMap =
            AutopayUtils.formToPaymentDetailsMap(formElementList);

        addNewPaymentMethod(paymentDetailsMap, true);
      }
    }else if(currentFragment instanceof AddEFTFragment){
      AddEFTFragment eftFragment = (AddEFTFragment) currentFragment;
      DynamicFormItem dynamicFormItem =
          eftFragment.getDynamicFormItem();

      List<? extends FormElement> formElementList = dynamicFormItem.getFormElementsList();

      boolean isDynamicFormValid = validateDynamicForm(formElementList, false);

      if(isDynamicFormValid) {
        HashMap<String, String> paymentDetailsMap =
            AutopayUtils.formToPaymentDetailsMap(formElementList);

        // The bank name is not one of the form elements, so it is read from
        // bankNameOrErrorTextView inside the container. It is stored under the
        // financial-institution key that addNewPaymentMethod reads.
        View currentFragmentView = binding.displayLayout;
        TextView bankName = currentFragmentView.findViewById(R.id.bankNameOrErrorTextView);

        paymentDetailsMap.put(getString(R.string.eft_payment_financial_institution_name_key),
                bankName.getText().toString());

        addNewPaymentMethod(paymentDetailsMap, false);
      }
    }
  }

  /**
   * Checks every element instead of stopping at the first failure, setting each element's invalid
   * flag and keeping only the first error message. A result equal to the success_text string
   * counts as valid. For EFT, the routing-number element must also pass
   * addEFTFragment.isValidRoutingNumber. For example, if the second and third elements fail with
   * messages A and B, the banner shows A, both are flagged, and the method returns false.
   */
  private boolean validateDynamicForm(List<? extends FormElement> formElementList, boolean isCardItem){
    String notValid = getString(R.string.success_text);
    String routingNumberKey = getString(R.string.routing_number_key);

    String errorToShow = null;
    boolean valid = true;

    for(FormElement element : formElementList) {
      String validateElement = validateFormData.validate(element, isCardItem);

      if(!validateElement.equals(notValid)) {
        if(errorToShow == null)
          errorToShow = validateElement;

        element.setInvalidValue(true);
        valid = false;
      }else
        element.setInvalidValue(false);

      // A routing number that fails only this check is flagged without adding a message. If it is
      // the only failure, errorToShow stays null and no banner appears.
      if(!isCardItem) {
        if (element.getKey().equals(routingNumberKey)) {
          if(!addEFTFragment.isValidRoutingNumber()) {
            element.setInvalidValue(true);
            valid = false;
          }
        }
      }
    }

    if(!valid){
      if(errorToShow != null)
        showValidationErrorMessage(errorToShow);

      // Hands the flagged list back to the fragment so the invalid markings can be redrawn.
      if(isCardItem)
        addCardFragment.setFormElementsList(formElementList);
      else
        addEFTFragment.setFormElementsList(formElementList);
    }

    return valid;
  }

  /**
   * Fills in and slides down the error banner and announces it. After 3500 ms, it hides the banner
   * unless accessibility is enabled, so screen-reader users close it with closeMessage. Each call
   * posts its own timer.
   */
  private void showValidationErrorMessage(String errorToShow){
    // Replaces the "Close banner" description set in setUiSettings while an error is shown.
    binding.closeMessage.setContentDescription("Close error banner");

    RelativeLayout invalidDetailsLayout =
        binding.invalidDetailsLayout;

    TextView invalidLabel = binding.invalidLabel;
    invalidLabel.setText(errorToShow);

    invalidDetailsLayout.startAnimation(slidedown);
    invalidDetailsLayout.setVisibility(View.VISIBLE);
    invalidDetailsLayout.announceForAccessibility(invalidLabel.getText().toString());

    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        if(!Utils.isAccessibiltyEnabled(SelectPaymentMethodActivity.this)) {
          invalidDetailsLayout.startAnimation(slideup);
          invalidDetailsLayout.setVisibility(View.GONE);
        }
      }
    }, 3500);
  }

  /**
   * In the policy flow, it builds BillingInfo.Data from the received extras, or a new object, and
   * forwards it. The result goes back to the caller when opened from setup autopay, or starts
   * SetupAutoPayActivity, and this screen then finishes. Outside that flow, it passes the map to
   * AutopayRepository and waits for addPaymentMethodCallback.
   */
  private void addNewPaymentMethod(HashMap<String, String> paymentDetailsMap, boolean isCard){

    if(isFromPolicies){
      Intent receivedIntent = getIntent();
      String receivedPolicyJson = receivedIntent.getStringExtra("policy");
      Gson gson = new Gson();
      // Reads the policy that the caller passed as JSON; its id and name are forwarded below.
      Policy policy = gson.fromJson(receivedPolicyJson, Policy.class);

      BillingInfo.Data billingInfoData =
          receivedIntent.getParcelableExtra("billing_info_data");

      if(billingInfoData == null)
        billingInfoData = new BillingInfo.Data();

      // A new method has no saved-record id to copy, unlike in addSavedPaymentMethod, so the id is
      // 0 and the type name is empty. The type is 190001 for a card and 190002 for EFT.
      billingInfoData.setPaymentId(0);
      billingInfoData.setPaymentTypeName("");
      billingInfoData.setPaymentType(isCard ? 190001 : 190002);

      BillingInfo.PaymentDetails paymentDetails = billingInfoData.getPaymentDetails();

      if(paymentDetails == null)
        paymentDetails = new BillingInfo.PaymentDetails();

      if(isCard){
        String nameOfCardholderValue = paymentDetailsMap.get("cardholder_name");
        String debitCardNumberValue = paymentDetailsMap.get("card_number");
        String expirationDateValue = paymentDetailsMap.get("expiration_date");
        String securityCodeValue = paymentDetailsMap.get("security_code");
        String postalCodeValue = paymentDetailsMap.get("custom_name");
      }else{
        // EFT values are read with resource-defined keys; the institution name comes from the
        // bank-name entry that continueButtonOnClick added.
        String nameOfFinancialInstitution = paymentDetailsMap.get(getString(R.string
                .eft_payment_financial_institution_name_key));

        String accountNumber = paymentDetailsMap.get(getString(R.string.eft_account_number_key));
        String accountType = paymentDetailsMap.get(getString(R.string.eft_account_type_key));
        String routingNumber = paymentDetailsMap.get(getString(R.string.eft_routing_number_key));
        String postalCodeValue = paymentDetailsMap.get(getString(R.string.eft_custom_name_key));
        String bankType = paymentDetailsMap.get(getString(R.string.bank_type_key));

        paymentDetails.setAccountNumber(accountNumber);
        paymentDetails.setAccountType(accountType);
        paymentDetails.setFinancialInstitutionName(nameOfFinancialInstitution);
        paymentDetails.setRoutingNumber(routingNumber);
        paymentDetails.setCustomName(postalCodeValue);
        paymentDetails.setBankType(bankType);
      }

      billingInfoData.setPaymentDetails(paymentDetails);
      billingInfoData.setBillingInfoAvailable(true);

      isPaymentMethodChanged = true;

      Intent mIntent;
      // A caller from setup autopay gets a result intent with no target; otherwise the intent
      // explicitly starts SetupAutoPayActivity.
      if(isFromSetupAutopayInPolicies){
        mIntent = new Intent();
      }else {
        mIntent = new Intent(activity, SetupAutoPayActivity.class);
      }

      mIntent.putExtra("policy_id", policy.getPolicyID());
      mIntent.putExtra("policy_name", policy.getPolicyName());
      mIntent.putExtra("from_policies", isFromPolicies);
      mIntent.putExtra("policy", new Gson().toJson(policy));
      mIntent.putExtra("billing_info_data", billingInfoData);
      mIntent.putExtra("payment_frequency_is_changed", isPaymentFrequencyChanged);
      mIntent.putExtra("payment_method_is_changed", isPaymentMethodChanged);
      // The raw form map is also forwarded, serialised as JSON.
      mIntent.putExtra("payment_method_details_map", new Gson().toJson(paymentDetailsMap));

      // setVariables reads this value back when the screen is reopened with isAutoFillData;
      // ADD_EFT refills the EFT form from billing_info_data.
      mIntent.putExtra("payment_call_type", isCard
              ? Config.PAYMENT_METHOD_CALLER_TYPE.ADD_CARD
              : Config.PAYMENT_METHOD_CALLER_TYPE.ADD_EFT);

      mIntent.putExtra("payment_type", isCard
              ? Config.PAYMENT_METHOD_TYPE.CARD : Config.PAYMENT_METHOD_TYPE.EFT);

      if(isFromSetupAutopayInPolicies){
        setResult(RESULT_OK, mIntent);
      }else {
        startActivity(mIntent);
      }

      // Finishes in both cases, so the user never returns to this screen with a submitted form.
      finish();
    }else {
      // Outside the policy flow, the screen stays open until the repository calls onAdding.
      AutopayRepository.getInstance().addPaymentMethod(
          activity,
          isFromPolicies,
          isCard,
          paymentDetailsMap,
          addPaymentMethodCallback
      );
    }

  }

  /**
   * Swaps the fragment in the container and records it at once, so the continue button acts on it
   * even before the committed transaction has run. Nothing is added to the back stack, so back
   * leaves the activity instead of returning to the previous tab.
   */
  @Override
  public void replaceFragment(Fragment fragment, String fragmentTag, int containerViewId) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
        .beginTransaction();

    fragmentTransaction.replace(containerViewId, fragment);

    fragmentTransaction.commit();

    currentFragment = fragment;
  }

  /**
   * Ignores a tap on the saved tab when it is already open. Otherwise it reuses or creates the
   * saved-list fragment and clears its selection, so submitting asks for a new choice until one is
   * tapped. Then it logs the tab event.
   */
  @Override
  public void onClickOnSavedPaymentMethods() {
    if (binding.getActiveFragment() != null &&
        binding.getActiveFragment().equalsIgnoreCase(SAVED_CARDS_FRAGMENT_TAG))
      return;

    int containerViewId = binding.displayLayout.getId();

    if(savedPaymentMethodsFragment == null)
      savedPaymentMethodsFragment = new SavedPaymentMethodsFragment(paymentScreens
              .getSavedPaymentMethodsList());

    // Clears both the selected object and its position so no earlier choice stays highlighted.
    savedPaymentMethodsFragment.setCurrentPaymentMethod(null);
    savedPaymentMethodsFragment.setCurrentPaymentMethodPosition(-1);

    binding.setActiveFragment(SAVED_CARDS_FRAGMENT_TAG);
    replaceFragment(savedPaymentMethodsFragment,
        SAVED_CARDS_FRAGMENT_TAG, containerViewId);

    //Analytics event
    String actionName = "add_payment_method";
    if (isFromPolicies)
      actionName = "payment_method";

    dataController.saveEvent("tapped_saved_in_"+actionName);
  }

  /**
   * Ignores a tap on the card tab when it is already open. A reused card form is cleared with
   * clearData, so values typed before switching tabs are lost. Then it logs "tapped_add_card_in_"
   * plus the flow name.
   */
  @Override
  public void onClickOnAddCard() {
    if (binding.getActiveFragment() != null &&
        binding.getActiveFragment().equalsIgnoreCase(ADD_CARD_FRAGMENT_TAG))
      return;

    int containerViewId = binding.displayLayout.getId();

    if(addCardFragment == null) {
      addCardFragment = new AddCardFragment(activity,
              addCardDynamicFormItem);
    }else{
      addCardFragment.clearData();
    }

    binding.setActiveFragment(ADD_CARD_FRAGMENT_TAG);
    replaceFragment(addCardFragment, ADD_CARD_FRAGMENT_TAG,
            containerViewId);

    //Analytics event
    String actionName = "add_payment_method";
    if (isFromPolicies)
      actionName = "payment_method";

    dataController.saveEvent("tapped_add_card_in_"+actionName);
  }

  /**
   * Works like onClickOnAddCard for the EFT form: it ignores a tap on the open tab, clears a
   * reused form, switches fragments and logs "tapped_add_EFT_in_" plus the flow name.
   */
  @Override
  public void onClickOnAddEFT() {
    if (binding.getActiveFragment() != null &&
        binding.getActiveFragment().equalsIgnoreCase(ADD_EFT_FRAGMENT_TAG))
      return;

    int containerViewId = binding.displayLayout.getId();

    if(addEFTFragment == null) {
      addEFTFragment = new AddEFTFragment(activity,
              addEFTDynamicFormItem);
    }else{
      addEFTFragment.clearData();
    }

    binding.setActiveFragment(ADD_EFT_FRAGMENT_TAG);
    replaceFragment(addEFTFragment, ADD_EFT_FRAGMENT_TAG,
            containerViewId);

    //Analytics event
    String actionName = "add_payment_method";
    if (isFromPolicies)
      actionName = "payment_method";

    dataController.saveEvent("tapped_add_EFT_in_"+actionName);
  }

  /**
   * Builds BillingInfo.Data from the received extras, or a new object, using the saved method's
   * id, type and type name. For EFT it also copies the account details. It logs an event named
   * after the method, then forwards the data with caller type SAVED and the saved id, returning it
   * to the caller or starting SetupAutoPayActivity before finishing.
   */
  private void addSavedPaymentMethod(PaymentMethod savedPaymentMethod){
    PaymentMethodDetails paymentMethodDetails = savedPaymentMethod
        .getPaymentDetails();

    Intent receivedIntent = getIntent();
    String receivedPolicyJson = receivedIntent.getStringExtra("policy");
    Gson gson = new Gson();
    Policy policy = gson.fromJson(receivedPolicyJson, Policy.class);

    BillingInfo.Data billingInfoData =
        receivedIntent.getParcelableExtra("billing_info_data");

    if(billingInfoData == null)
      billingInfoData = new BillingInfo.Data();

    billingInfoData.setPaymentId(savedPaymentMethod.getId());
    billingInfoData.setPaymentType(savedPaymentMethod.getPaymentTypeId());
    billingInfoData.setPaymentTypeName(savedPaymentMethod.getPaymentTypeName());

    BillingInfo.PaymentDetails paymentDetails = billingInfoData.getPaymentDetails();

    if(paymentDetails == null)
      paymentDetails = new BillingInfo.PaymentDetails();

    // Uses the same 190001 card code as the observer and addNewPaymentMethod.
    boolean isCard = savedPaymentMethod.getPaymentTypeId() == 190001;

    String nickNameOrName = "";

    if (!isCard) {
      // Details of a method that is not a card are read as EFTPaymentDetails. For a card, no
      // details are copied and the name stays empty, which gives the event
      // "tapped__in_payment_method".
      nickNameOrName = ((EFTPaymentDetails)paymentMethodDetails).getName();
      paymentDetails.setFinancialInstitutionName(nickNameOrName);
      paymentDetails.setAccountNumber(((EFTPaymentDetails)paymentMethodDetails)
          .getAccountNumber());
      paymentDetails.setAccountType(((EFTPaymentDetails)paymentMethodDetails)
          .getAccountType());
      paymentDetails.setRoutingNumber(((EFTPaymentDetails)paymentMethodDetails)
          .getRoutingNumber());
      String postalCode =
          ((EFTPaymentDetails)paymentMethodDetails).getCustomName();
      paymentDetails.setCustomName(postalCode);
      paymentDetails.setBankType(((EFTPaymentDetails)paymentMethodDetails).getBankType());

      // A non-blank custom name replaces the bank name in the event. For example, bank "My Bank"
      // with custom name "Joint Account" logs "tapped_Joint_Account_in_payment_method".
      if (postalCode != null && !postalCode.isEmpty() && !TextUtils.isBlank(postalCode)) {
        nickNameOrName = postalCode;
      }
    }

    billingInfoData.setPaymentDetails(paymentDetails);
    billingInfoData.setPaymentId(savedPaymentMethod.getId());
    billingInfoData.setPaymentType(savedPaymentMethod.getPaymentTypeId());
    billingInfoData.setPaymentTypeName(savedPaymentMethod
        .getPaymentTypeName());
    billingInfoData.setBillingInfoAvailable(true);

    isPaymentMethodChanged = true;

    // Spaces become underscores so the event name contains no spaces.
    String nickNameOrNameWithUnderscore = (nickNameOrName.replace(' ', '_'));
    dataController.saveEvent("tapped_"+nickNameOrNameWithUnderscore+"_in_payment_method");

    Intent mIntent;
    if(isFromSetupAutopayInPolicies){
      mIntent = new Intent();
    }else {
      mIntent = new Intent(activity,
              SetupAutoPayActivity.class);
    }

    mIntent.putExtra("policy_id", policy.getPolicyID());
    mIntent.putExtra("policy_name", policy.getPolicyName());
    mIntent.putExtra("from_policies", isFromPolicies);
    mIntent.putExtra("payment_frequency_is_changed", isPaymentFrequencyChanged);
    mIntent.putExtra("payment_method_is_changed", isPaymentMethodChanged);
    mIntent.putExtra("policy", new Gson().toJson(policy));
    mIntent.putExtra("billing_info_data", billingInfoData);
    mIntent.putExtra("payment_call_type", Config.PAYMENT_METHOD_CALLER_TYPE.SAVED);

    mIntent.putExtra("payment_type", isCard
            ? Config.PAYMENT_METHOD_TYPE.CARD : Config.PAYMENT_METHOD_TYPE.EFT);

    // setVariables uses this id on a later autofill visit to find the saved method and select it
    // again.
    mIntent.putExtra("selected_saved_payment_method_id", savedPaymentMethod.getId());

    if(isFromSetupAutopayInPolicies){
      setResult(RESULT_OK, mIntent);
    }else {
      startActivity(mIntent);
    }

    finish();
  }

  /**
   * Always returns RESULT_OK. Whether the add worked is carried in the addPaymentMethodStatus
   * extra, with the server message under message. The activity then finishes.
   */
  private AddPaymentMethodCallback addPaymentMethodCallback =
      new AddPaymentMethodCallback() {
        @Override
        public void onAdding(boolean isSuccessful, String responseMessage) {
          Intent i = new Intent();
          i.putExtra("addPaymentMethodStatus", isSuccessful);
          i.putExtra("message", responseMessage);
          setResult(RESULT_OK, i);
          finish();
        }
      };

  /**
   * Returns null until an EFT fragment has been created, either by setVariables or by the EFT tab.
   */
  public AddEFTFragment getAddEFTFragment() {
    return addEFTFragment;
  }
}
