/*
 * Builds the routing-number input and the change callback that validates it. The view is a label
 * and an EditText inside a vertical LinearLayout tagged with the element key, and the callback
 * later finds that wrapper by the tag inside the form's main layout. When the text length reaches
 * the rule's maxVal, the callback asks AutopayRepository to validate the number and shows the bank
 * name or error as a tagged view under the input. Every change, of any length, is also written
 * back to the form element.
 */
package com.dralalix.sureifylib.slidemenu.dynamicForm.view.formElements;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.AutopayRoutingNumberBankBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.autopay.service.repository.AutopayRepository;
import com.dralalix.sureifylib.slidemenu.autopay.view.callback.GetRoutingNumberCallback;
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentMethodActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.model.InfoText;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.DynamicFormUtil;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.callback.FormElementValueOnChangeCallback;
import com.dralalix.sureifylib.utils.UIUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DynamicRoutingNumberText {

    private static final String TAG = DynamicRoutingNumberText.class.getSimpleName();
    /**
     * tag must be the same string given to getRoutingNumberCallback, because that callback finds
     * this wrapper by it.
     */
    public static View getRoutingNumberTextView(Activity activity, FontUtil fontUtils,
                                                FormElement formElementWithValue,
                                                String tag,
                                                FormElementValueOnChangeCallback
                                                        routingNumberCallback) {
        LinearLayout labelElementLinearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams labelElementLinearLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT,
                WRAP_CONTENT);
        labelElementLinearLayout.setLayoutParams(labelElementLinearLayoutParams);
        labelElementLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // Inflate the layout.
        View newView = activity.getLayoutInflater().inflate(R.layout.label_and_edittext_autopay, null);
        newView.requestLayout();

        // this represents the type of the form.
        String type = formElementWithValue.getType();
        String label = formElementWithValue.getTitle();
        String placeholder = formElementWithValue.getPlaceholder();
        InfoText infoText = formElementWithValue.getInfoText();

        // Bottom margin
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        // Sets a bottom margin of 10 pixels, not dp. It takes effect because these params are the
        // same object already set on the wrapper.
        labelElementLinearLayoutParams.setMargins(0, 0, 0, 10);

        // Set the TextView label.
        TextView label_TextView = newView.findViewById(R.id.textLabel);
        label_TextView.getLayoutParams();

        // Set attributes of the element.
        label_TextView.setText(label);
        label_TextView.setTypeface(fontUtils.getAppRegularFont());
        label_TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // New wrap-content params replace whatever params the inflated layout gave the label.
        label_TextView.setLayoutParams(relativeLayoutParams);

        // Hide the dropdown arrow image.
        ImageView arrowDownImageView = newView.findViewById(R.id.arrowDown);
        arrowDownImageView.setVisibility(View.GONE);

        // Show personInfo ImageView on the view. This is the icon next to the person; when clicked it shows a dialog.
        ImageView personInfoImageView = newView.findViewById(R.id.personInfoImageview);
        // The icon shows only for a non-empty description, so a title alone keeps it hidden.
        // infoText must be non-null here.
        if (infoText.getDescription().isEmpty()) { // should only have description for now.
            personInfoImageView.setVisibility(View.GONE);
        } else {
            personInfoImageView.setVisibility(View.VISIBLE);
        }
        // The listener is set even when the icon is hidden, but a GONE view receives no touches,
        // so it cannot fire then.
        personInfoImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DynamicFormUtil.showInformationDialog(infoText, activity, fontUtils);
            }
        });


        EditText inputEditText = newView.findViewById(R.id.inputEditText);
        inputEditText.getLayoutParams();

        inputEditText.setHint(placeholder);
        inputEditText.setTypeface(fontUtils.getAppRegularFont());
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The red border depends on whether the element was marked invalid when the view was
        // built; nothing in this file changes it as the user types.
        inputEditText.setBackground(activity.getDrawable(formElementWithValue.isInvalidValue() ?
                R.drawable.button_red_border : R.drawable.button_normal_background));

        labelElementLinearLayout.addView(newView);
        // Lets the routing-number callback find this wrapper with findViewWithTag and add the
        // result view under the input.
        labelElementLinearLayout.setTag(tag);


        return labelElementLinearLayout;
    }

    /**
     * maxVal is read once, when the callback is built, so later changes to the rule are not seen.
     */
    public static FormElementValueOnChangeCallback getRoutingNumberCallback(Activity activity,
                                                                            FormElement formElement,
                                                                            LinearLayout mainLinearLayout,
                                                                            FontUtil fontUtils, String tag) {
        String maxValString = formElement.getRule().getMaxVal();
        // Only checks that maxVal is non-empty. A non-numeric maxVal still counts as valid but
        // leaves ruleMaxValue at -1, which no length equals, so every change then only removes any
        // result view.
        final boolean maxValIsValid = maxValString != null && !maxValString.isEmpty();
        int maxValue = -1;

        try {
            // A null maxVal also throws NumberFormatException here and is caught, leaving -1;
            // maxValIsValid is already false in that case.
            maxValue = Integer.parseInt(maxValString);
        } catch (NumberFormatException ex) {
            Log.e(tag, ex.getMessage());
        }
        final int ruleMaxValue = maxValue;

        return new FormElementValueOnChangeCallback() {
            // The newest text this callback has seen, shared by every lookup it starts, and used
            // to drop answers for text that has since changed.
            private String latestValue;

            @Override
            public void onChanged(String value) {
                latestValue = value;
                int length = value.length();

                // The wrapper is looked up on every change, so it must already be in
                // mainLinearLayout; a null result would make the calls below throw.
                LinearLayout routingNumberLinearLayout = mainLinearLayout.findViewWithTag(tag);
                String routingNumberValidationMessageViewTag = activity.getString(R.string.routing_number_validation_message_view_tag);

                // maxVal comes from the rule of the form element.
                if (maxValIsValid) {
                    // With maxVal "9", typing the ninth digit starts a lookup, while an eighth or
                    // tenth digit only removes the old result.
                    if (length == ruleMaxValue) {
                        // Call the backend and get the bank name

                        GetRoutingNumberCallback getRoutingNumberCallback = new GetRoutingNumberCallback() {
                            @Override
                            public void onFetching(boolean isItSuccessful, String message) {
                                // Drops stale answers. After a lookup for 123456789, editing to
                                // 123456780 starts a second lookup. If the first one answers last,
                                // its value no longer equals latestValue and it is ignored.
                                if (!value.equals(latestValue)) {
                                    return;
                                }
                                // Each result inflates a new view that replaces the one shown
                                // before, so a later length change removes the only result view.
                                AutopayRoutingNumberBankBinding autopayRoutingNumberBankBinding = DataBindingUtil.inflate(
                                        LayoutInflater.from(activity), R.layout.autopay_routing_number_bank, null, false);
                                autopayRoutingNumberBankBinding.bankNameOrErrorTextView.setTypeface(fontUtils.getAppRegularFont());

                                autopayRoutingNumberBankBinding.setBankNameOrError(message);

                                int colorCode;
                                Typeface typeface;
                                // A success shows the message in black bold aligned to the end; a
                                // failure shows it in the theme danger colour, regular weight,
                                // aligned to the start.
                                if (isItSuccessful) {
                                    colorCode = activity.getColor(R.color.dralalix_black);
                                    typeface = fontUtils.getAppBoldFont();
                                } else {
                                    colorCode = UIUtils.themeAttributeToColor(R.attr.danger, activity,
                                            R.color.danger);
                                    typeface = fontUtils.getAppRegularFont();
                                }

                                autopayRoutingNumberBankBinding.bankNameOrErrorTextView.setGravity(isItSuccessful ?
                                        Gravity.END : Gravity.START);
                                autopayRoutingNumberBankBinding.bankNameOrErrorTextView.setTypeface(typeface);
                                autopayRoutingNumberBankBinding.bankNameOrErrorTextView.setTextColor(colorCode);

                                View view = autopayRoutingNumberBankBinding.getRoot();
                                // The removal lookups here and in the else branch below match on
                                // this shared tag.
                                view.setTag(routingNumberValidationMessageViewTag);

                                View shownBefore = routingNumberLinearLayout.findViewWithTag(routingNumberValidationMessageViewTag);
                                if (shownBefore != null) {
                                    routingNumberLinearLayout.removeView(shownBefore);
                                }
                                routingNumberLinearLayout.addView(view);

                                // Only a SelectPaymentMethodActivity host is told the outcome; the
                                // result view is shown for any host.
                                if (activity instanceof SelectPaymentMethodActivity) {
                                    ((SelectPaymentMethodActivity) activity).getAddEFTFragment()
                                            .setValidRoutingNumber(isItSuccessful);
                                }
                            }
                        };
                        AutopayRepository.getInstance().validateRoutingNumber(activity, value, getRoutingNumberCallback);
                    } else {
                        // remove the banking name text view from the parent
                        View bankNameTextView = routingNumberLinearLayout
                                .findViewWithTag(routingNumberValidationMessageViewTag);
                        if (bankNameTextView != null) {
                            routingNumberLinearLayout
                                    .removeView(bankNameTextView);
                        }
                    }
                }
                // Runs on every change, whether or not a lookup started, and before any answer
                // arrives.
                formElement.setValue(value);
            }
        };
    }
}
