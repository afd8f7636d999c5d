/*
 * Checks the payment forms' field rules in isolation: each FormElement comes from the payment
 * screens in the Backend's seed.json and is read with Gson. Typing goes through PreprocessText one
 * character at a time, and then ValidateFormData.validate returns either "success" or the message
 * that applies. A bare Activity supplies the context for the EditTexts and the validator, and no
 * backend or login is started.
 */
package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.dralalix.sureifylib.slidemenu.dynamicForm.model.FormElement;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.preprocess.PreprocessText;
import com.dralalix.sureifylib.slidemenu.dynamicForm.view.validation.ValidateFormData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The rules the card and bank forms rest on, on the forms the backend stand-in serves: typed
 * input is formatted as the field's rule says, and ValidateFormData refuses a bad card number or
 * expiry with the rule's message. They need resources only, so no application class runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentFormRulesTest {
    private Activity activity;
    private ValidateFormData validator;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One validator and activity serve every check in a test; each check makes its own
        // EditText.
        validator = new ValidateFormData(activity);
    }

    /** The form element with the key, from the payment screens of the stand-in's seed data. */
    private static FormElement element(int item, String key) throws Exception {
        // item picks the screen from the seed's payment screens: 0 is the card form and 1 the bank
        // form, as the tests use them.
        try (Reader in = new InputStreamReader(PaymentFormRulesTest.class.getResourceAsStream("/com/dralalix/backend/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            JsonArray elements = seed.getAsJsonObject("payments").getAsJsonObject("screens").getAsJsonArray("items")
                    .get(item).getAsJsonObject().getAsJsonArray("formElements");
            for (JsonElement each : elements) {
                if (each.getAsJsonObject().get("key").getAsString().equals(key)) {
                    return new Gson().fromJson(each, FormElement.class);
                }
            }
        }
        // Reached only when the chosen screen has no element with the key.
        throw new AssertionError("no form element " + key);
    }

    /** Types into a field set up by PreprocessText for the element, as DynamicForm sets it up. */
    private static void type(EditText field, FormElement element, String text) {
        // The callback writes the formatted or cleaned value into the element, so getValue follows
        // what is typed.
        PreprocessText.preprocess(field, element.getRule(), element.getType(), element::setValue);
        for (char c : text.toCharArray()) {
            // Characters are appended one at a time, so the field's formatting runs after each
            // keystroke, as it would when a user types.
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void expiryIsTypedAsMonthSlashYearAndAPastOrImpossibleOneIsRefused() throws Exception {
        FormElement expiry = element(0, "expiration_date");
        type(new EditText(activity), expiry, "1299");
        // Typing 1299 becomes 12/99: the slash is added after the month.
        assertEquals("12/99", expiry.getValue());
        assertEquals("success", validator.validate(expiry, true));

        String message = expiry.getRule().getValidationMessage();
        // Typing 0120 becomes 01/20, a date already passed, so the rule's message is returned
        // instead of "success".
        type(new EditText(activity), expiry, "0120");
        assertEquals("01/20", expiry.getValue());
        assertEquals(message, validator.validate(expiry, true));
        // 1330 gives month 13, impossible, and is refused with the same message.
        type(new EditText(activity), expiry, "1330");
        assertEquals(message, validator.validate(expiry, true));
    }

    @Test
    public void cardNumberIsKeptAsDigitsAndOneFailingTheCheckDigitIsRefused() throws Exception {
        FormElement number = element(0, "card_number");
        EditText field = new EditText(activity);
        type(field, number, "4111111111111111");
        // The field shows dashes every four digits, but the element keeps only the 16 digits.
        assertEquals("4111-1111-1111-1111", field.getText().toString());
        assertEquals("4111111111111111", number.getValue());
        assertEquals("success", validator.validate(number, true));

        // Only the last digit differs from the number that passed, and the check-digit test
        // refuses it.
        type(new EditText(activity), number, "4111111111111112");
        assertEquals(number.getRule().getValidationMessage(), validator.validate(number, true));
    }

    @Test
    public void anEmptyRoutingNumberGetsTheFieldsOwnMessageAndAShortOneTheRulesMessage() throws Exception {
        FormElement routing = element(1, "routing_number");
        // An empty value gets the element's own message, not its rule's.
        routing.setValue("");
        assertEquals(routing.getValidationMessage(), validator.validate(routing, false));
        // A four-digit value fails the rule and gets the rule's message.
        routing.setValue("0110");
        assertEquals(routing.getRule().getValidationMessage(), validator.validate(routing, false));
        // Nine digits pass.
        routing.setValue("011000015");
        assertEquals("success", validator.validate(routing, false));
    }
}
