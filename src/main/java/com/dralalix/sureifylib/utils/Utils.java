package com.dralalix.sureifylib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.async.UpdateDeviceToken;
import com.dralalix.sureifylib.auth.lexisnexus.questions.LexisCompleteProfileActivity;
import com.dralalix.sureifylib.auth.pin.AskForPin;
import com.dralalix.sureifylib.auth.signUp.SignUpCompletion;
import com.dralalix.sureifylib.auth.signUp.SignUpSetUp;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.auth.signUp.fragment.v2.OnboardingWelcomeActivity;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.fingerprint.FingerprintActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.gcm.PushNotificationToggle;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.sureifydata.controller.DataController;




import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers: stored-value encryption, device and network state, dates, dialogs, action bars,
 * bitmaps, the onboarding router and the PIN/fingerprint lock.
 */
public class Utils {

    /**
     * Kotlin callers read the zone offset as Utils.userTimezone; it is taken when the class loads.
     * Java callers use getUserTimezone(), which reads it afresh.
     */
    public static final String userTimezone = UtilsTemp.getUserTimezone();

    /** Onboarding progress: the activity ids last reported as done, comma separated. */
    private static final String ONBOARDING_PROGRESS_KEY = "onboarding_process";

    private static final String[][] US_STATES = {
            {"AL", "Alabama"}, {"AK", "Alaska"}, {"AZ", "Arizona"}, {"AR", "Arkansas"},
            {"CA", "California"}, {"CO", "Colorado"}, {"CT", "Connecticut"}, {"DE", "Delaware"},
            {"DC", "District of Columbia"}, {"FL", "Florida"}, {"GA", "Georgia"}, {"HI", "Hawaii"},
            {"ID", "Idaho"}, {"IL", "Illinois"}, {"IN", "Indiana"}, {"IA", "Iowa"},
            {"KS", "Kansas"}, {"KY", "Kentucky"}, {"LA", "Louisiana"}, {"ME", "Maine"},
            {"MD", "Maryland"}, {"MA", "Massachusetts"}, {"MI", "Michigan"}, {"MN", "Minnesota"},
            {"MS", "Mississippi"}, {"MO", "Missouri"}, {"MT", "Montana"}, {"NE", "Nebraska"},
            {"NV", "Nevada"}, {"NH", "New Hampshire"}, {"NJ", "New Jersey"}, {"NM", "New Mexico"},
            {"NY", "New York"}, {"NC", "North Carolina"}, {"ND", "North Dakota"}, {"OH", "Ohio"},
            {"OK", "Oklahoma"}, {"OR", "Oregon"}, {"PA", "Pennsylvania"}, {"RI", "Rhode Island"},
            {"SC", "South Carolina"}, {"SD", "South Dakota"}, {"TN", "Tennessee"}, {"TX", "Texas"},
            {"UT", "Utah"}, {"VT", "Vermont"}, {"VA", "Virginia"}, {"WA", "Washington"},
            {"WV", "West Virginia"}, {"WI", "Wisconsin"}, {"WY", "Wyoming"}
    };

    public interface AlertDialogInterface {
        void positiveButton(DialogInterface dialog);

        void negativeButton(DialogInterface dialog);
    }

    /** The Gson adapter of utils.LongTypeAdapter, under the nested name most callers use. */
    public static class LongTypeAdapter extends com.dralalix.sureifylib.utils.LongTypeAdapter {
    }

    // ---------------------------------------------------------------- crypto and strings

    /** Inverse of encrypt; null when the value cannot be decrypted with either key. */
    public static String decrypt(String value) {
        return UtilsTemp.decrypt(value);
    }

    /**
     * base64(AES(key, base64(value))), the form UtilsTemp.decrypt reads. The built-in key is used,
     * and the APP_SETTINGS alternate_key only if that one fails. Returns null on failure.
     */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        String inner = Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try {
            return aesEncrypt("YOUR_AES_KEY_16B", inner);
        } catch (Exception e) {
            String alternateKey = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("alternate_key", "");
            if (alternateKey.equalsIgnoreCase("")) {
                return null;
            }
            try {
                return aesEncrypt(alternateKey, inner);
            } catch (Exception e1) {
                return null;
            }
        }
    }

    private static String aesEncrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** "12345" gives "12,345"; text that is not a number is returned unchanged. */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        try {
            return NumberFormat.getNumberInstance(Locale.US).format(new BigDecimal(number.trim().replace(",", "")));
        } catch (Exception e) {
            return number;
        }
    }

    /** Upper-cases the first letter after each run of spaces; the rest is left as it is. */
    public static String toTitleCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text);
        boolean wordStart = true;
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (Character.isSpaceChar(c)) {
                wordStart = true;
            } else if (wordStart) {
                builder.setCharAt(i, Character.toTitleCase(c));
                wordStart = false;
            }
        }
        return builder.toString();
    }

    /** Upper-cases the first letter of every word between delimiters, e.g. "policy number". */
    public static String capitalizeFirstLetterinWord(String text, String delimiter) {
        if (text == null) {
            return "";
        }
        String[] words = text.split(Pattern.quote(delimiter), -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                builder.append(delimiter);
            }
            String word = words[i];
            if (!word.isEmpty()) {
                builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return builder.toString();
    }

    /** Turns a policy key such as "policy_number" into words: "policy number". */
    public static String policyTitleFormat(String key) {
        if (key == null) {
            return "";
        }
        return key.replace("_", " ").trim();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The amount in typed text such as "$1,500" (1500); cents are dropped, and no digits give 0. */
    public static long getNumber(String text) {
        if (text == null) {
            return 0;
        }
        String digits = text.replaceAll("[^0-9.]", "");
        try {
            return new BigDecimal(digits).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "" for null, "null" and "<null>"; otherwise the text trimmed. */
    public String getCleanString(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.equalsIgnoreCase("null") || trimmed.equalsIgnoreCase("<null>")) {
            return "";
        }
        return trimmed;
    }

    /** State code to name, e.g. "CA" to "California". */
    public HashMap<String, String> getStatesMap() {
        HashMap<String, String> states = new HashMap<>();
        for (String[] state : US_STATES) {
            states.put(state[0], state[1]);
        }
        return states;
    }

    /** State name to code, e.g. "California" to "CA". */
    public HashMap<String, String> getStatesKeyMap() {
        HashMap<String, String> states = new HashMap<>();
        for (String[] state : US_STATES) {
            states.put(state[1], state[0]);
        }
        return states;
    }

    // ---------------------------------------------------------------- device, time and network

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getUserTimezone() {
        return UtilsTemp.getUserTimezone();
    }

    public static String getAppVersion() {
        return UtilsTemp.getAppVersion();
    }

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        return UtilsTemp.convertInputStreamToString(inputStream);
    }

    public static String getDeviceModal() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    public static String getBrandName() {
        return Build.MANUFACTURER;
    }

    /** Local wall-clock time, "yyyy-MM-dd HH:mm:ss". */
    public static String getUserDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** True from 06:00 to 11:59 local time. */
    public static boolean checkifMorning() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 12;
    }

    /** True when the device has a fingerprint sensor and at least one enrolled finger. */
    public static boolean isFingerPrintAvailable(Context context) {
        if (context == null) {
            return false;
        }
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Read permissions for the Facebook login button: the fields asked of the Graph "me" call. */
    public static List<String> getFBPermissions() {
        return Arrays.asList("public_profile", "email", "user_birthday", "user_gender");
    }

    /** Device details stored with each analytics event; always a JSON object, activity may be null. */
    public static String getDeviceInfoJSONString(Activity activity) {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "Android");
            info.put("os_version", getOSVersion());
            info.put("device_model", getDeviceModal());
            info.put("device_brand", getBrandName());
            info.put("user_timezone", getUserTimezone());
            if (activity != null) {
                info.put("screen_width", activity.getResources().getDisplayMetrics().widthPixels);
                info.put("screen_height", activity.getResources().getDisplayMetrics().heightPixels);
            }
            info.put("app_version", getAppVersion());
        } catch (Exception e) {
            // The fields gathered so far are kept.
        }
        return info.toString();
    }

    // ---------------------------------------------------------------- dates

    /** The date re-formatted, or null when value does not parse with inputPattern. */
    public static String parseDate(String value, String inputPattern, String outputPattern) {
        try {
            Date date = new SimpleDateFormat(inputPattern).parse(value);
            return new SimpleDateFormat(outputPattern).format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whole years since a birth date in "MM/dd/yyyy", "yyyy-MM-dd" or "MMMM dd, yyyy", as text.
     * "0" when the date cannot be read.
     */
    public static String getAge(String dateOfBirth) {
        Date birth = null;
        if (dateOfBirth != null) {
            for (String pattern : new String[]{"MM/dd/yyyy", "yyyy-MM-dd", "MMMM dd, yyyy"}) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                    format.setLenient(false);
                    birth = format.parse(dateOfBirth.trim());
                    break;
                } catch (Exception e) {
                    // try the next pattern
                }
            }
        }
        if (birth == null) {
            return "0";
        }
        Calendar dob = Calendar.getInstance();
        dob.setTime(birth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    /** HTML such as "March 3<sup>rd</sup>, 2021"; "" when the date does not parse. */
    public static String getFormatDateWithSuffix(String value, String inputPattern) {
        try {
            Date date = new SimpleDateFormat(inputPattern, Locale.US).parse(value);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String suffix = "th";
            if (day < 11 || day > 13) {
                switch (day % 10) {
                    case 1:
                        suffix = "st";
                        break;
                    case 2:
                        suffix = "nd";
                        break;
                    case 3:
                        suffix = "rd";
                        break;
                }
            }
            return new SimpleDateFormat("MMMM", Locale.US).format(date) + " " + day + "<sup>" + suffix + "</sup>, "
                    + calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            return "";
        }
    }

    /** Time from now to end in the largest whole unit: "3 days", "1 hour", "20 minutes". */
    public static String getTimeRemaining(Date now, Date end) {
        long millis = Math.max(0, end.getTime() - now.getTime());
        long days = millis / (24L * 60 * 60 * 1000);
        if (days > 0) {
            return days + (days == 1 ? " day" : " days");
        }
        long hours = millis / (60L * 60 * 1000);
        if (hours > 0) {
            return hours + (hours == 1 ? " hour" : " hours");
        }
        long minutes = millis / (60L * 1000);
        return minutes + (minutes == 1 ? " minute" : " minutes");
    }

    /** Whole days from start to end plus one second, so an end of 23:59:59 counts its day. */
    public static int getDaysDifferenceWithASecondAdded(Date start, Date end) {
        return (int) ((end.getTime() + 1000 - start.getTime()) / (24L * 60 * 60 * 1000));
    }

    // ---------------------------------------------------------------- UI

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Has a screen reader (touch exploration) running. */
    public static boolean isAccessibiltyEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static void announce(View view, CharSequence text) {
        if (view != null && text != null && text.length() > 0) {
            view.announceForAccessibility(text);
        }
    }

    public static void techDifficultiesAlert(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setMessage(activity.getString(R.string.tech_difficulties));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public static void showAlertDialog(Activity activity, String title, String message, String positive,
                                       String negative, final AlertDialogInterface listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        if (!isNullOrEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!isNullOrEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.positiveButton(dialog);
                }
            });
        }
        if (!isNullOrEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.negativeButton(dialog);
                }
            });
        }
        builder.show();
    }

    /** color is a colour value, not a resource id. */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** For fields that open a picker: focus no longer brings up the keyboard. */
    public static void disableSoftInputFromAppearing(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }

    public static void showProgressBar(Activity activity, Progress progress) {
        if (activity != null && !activity.isFinishing() && progress != null && !progress.isShowing()) {
            progress.setCancelable(false);
            progress.show();
        }
    }

    /** Dismisses the progress dialog; a non-empty message is shown as a toast. */
    public static void hideProgressBar(Activity activity, Progress progress, String message) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (activity != null && !isNullOrEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts a custom view in the action bar: the left image (id action_bar_left_img), the title and
     * the right image (id action_bar_img). A null icon hides its image. NORMAL and STRING_HEADING
     * show only this view; SLIDING keeps the host's home/menu control.
     */
    public static void initStyleActionBar(EnumClass.ActionBarStyles style, Activity activity, String title,
                                          Integer rightIcon, Integer leftIcon) {
        ActionBar actionBar = getSupportActionBar(activity);
        if (actionBar == null) {
            return;
        }
        Context context = actionBar.getThemedContext();
        int iconSize = (int) convertDpToPixel(24, context);
        int padding = (int) convertDpToPixel(16, context);

        RelativeLayout bar = new RelativeLayout(context);

        ImageView left = new ImageView(context);
        left.setId(R.id.action_bar_left_img);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(left, leftParams);
        setIcon(left, leftIcon);
        left.setContentDescription("Back");

        ImageView right = new ImageView(context);
        right.setId(R.id.action_bar_img);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.setMarginEnd(padding);
        bar.addView(right, rightParams);
        setIcon(right, rightIcon);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setTypeface(new FontUtil(activity).getAppBoldFont());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);

        if (style == EnumClass.ActionBarStyles.SLIDING) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.show();
    }

    /** The products bar (products_title_action_bar): badge text set to count. */
    public static void initProductsActionBar(Activity activity, View customView, String title, Integer rightIcon,
                                             String count) {
        if (setCustomActionBar(activity, customView, title, rightIcon)) {
            View badge = customView.findViewById(R.id.products_badge);
            if (badge instanceof TextView) {
                ((TextView) badge).setText(count);
            }
        }
    }

    /** The points bar (points_title_action_bar): points shown in totalPointsVal. */
    public static void initStringActionBarPoints(Activity activity, View customView, String title, Integer rightIcon,
                                                 String points) {
        if (setCustomActionBar(activity, customView, title, rightIcon)) {
            View pointsView = customView.findViewById(R.id.totalPointsVal);
            if (pointsView instanceof TextView) {
                ((TextView) pointsView).setText(points);
            }
        }
    }

    private static boolean setCustomActionBar(Activity activity, View customView, String title, Integer rightIcon) {
        ActionBar actionBar = getSupportActionBar(activity);
        if (actionBar == null || customView == null) {
            return false;
        }
        View right = customView.findViewById(R.id.action_bar_img);
        if (right instanceof ImageView && rightIcon != null) {
            ((ImageView) right).setImageResource(rightIcon);
        }
        actionBar.setTitle(title);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.show();
        return true;
    }

    private static ActionBar getSupportActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }

    private static void setIcon(ImageView view, Integer icon) {
        if (icon == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(icon);
        }
    }

    /**
     * The onboarding pop-up of a screen ("challenges", "devices", "policies"), built from the
     * menu item's onboarding_info: header, body, icon, subtext, cta_label, cancel_label,
     * skip_label, cta_action. The call to action on "policies" opens identity verification, as
     * the policy screens do; elsewhere it closes the pop-up on the screen it describes. Cancel
     * returns to the main screen. Skip, once confirmed, reports cta_action as skipped.
     */
    public static void dialogOnboarding(String info, final Context context, FontUtil fontUtils, final String screen) {
        if (context == null || info == null) {
            return;
        }
        final JSONObject onboarding;
        try {
            onboarding = new JSONObject(info);
        } catch (Exception e) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_onboarding_updates);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(params);
            window.getDecorView().setBackgroundResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        TextView title = dialog.findViewById(R.id.titleTv);
        TextView body = dialog.findViewById(R.id.bodyTv);
        TextView subtext = dialog.findViewById(R.id.subtextTv);
        ImageView image = dialog.findViewById(R.id.onboarding_image);
        TextView cta = dialog.findViewById(R.id.connect_devivce_tv);
        TextView cancel = dialog.findViewById(R.id.cancel_tv);
        TextView skip = dialog.findViewById(R.id.skipTv);

        showOrHide(title, onboarding.optString("header", ""));
        showOrHide(body, onboarding.optString("body", ""));
        showOrHide(subtext, onboarding.optString("subtext", ""));
        showOrHide(cancel, onboarding.optString("cancel_label", ""));
        showOrHide(skip, onboarding.optString("skip_label", ""));
        cta.setText(onboarding.optString("cta_label", ""));
        String icon = onboarding.optString("icon", "");
        if (!icon.isEmpty()) {
            Picasso.get().load(icon).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        if (fontUtils != null) {
            title.setTypeface(fontUtils.getAppBoldFont());
            cta.setTypeface(fontUtils.getAppBoldFont());
            body.setTypeface(fontUtils.getAppRegularFont());
            subtext.setTypeface(fontUtils.getAppRegularFont());
            cancel.setTypeface(fontUtils.getAppRegularFont());
            skip.setTypeface(fontUtils.getAppRegularFont());
        }

        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("policies".equalsIgnoreCase(screen)) {
                    context.startActivity(new Intent(context, LexisCompleteProfileActivity.class));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, SlidingMainActivity.class));
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder confirm = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                confirm.setTitle(R.string.onboarding_skip);
                confirm.setMessage(R.string.skip_recommendation);
                confirm.setCancelable(false);
                confirm.setPositiveButton("I'm sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        new DataController(context).saveEvent("skipped_" + screen + "_dialog");
                        confirmDialog.dismiss();
                        dialog.dismiss();
                        if (context instanceof Activity) {
                            new SkipActivity((Activity) context, onboarding.optString("cta_action", ""))
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });
                confirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
                confirm.show();
            }
        });
        dialog.show();
    }

    private static void showOrHide(TextView view, String text) {
        if (text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    // ---------------------------------------------------------------- images and media

    /** The challenge image at list size. The server sends one image URL per challenge. */
    public static String getThumbnailURL(String imageUrl) {
        return cleanUrl(imageUrl);
    }

    /** The challenge image at banner size. The server sends one image URL per challenge. */
    public static String getBannerURL(String imageUrl) {
        return cleanUrl(imageUrl);
    }

    private static String cleanUrl(String url) {
        if (url == null || url.trim().equalsIgnoreCase("null")) {
            return "";
        }
        return url.trim();
    }

    public static boolean isYouTubeUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.contains("youtube.com") || lower.contains("youtu.be");
    }

    /** The numeric id in a Vimeo link such as https://vimeo.com/123456; -1 when there is none. */
    public static long getVimeoId(String url) {
        if (url != null) {
            Matcher matcher = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)").matcher(url);
            if (matcher.find()) {
                return Long.parseLong(matcher.group(1));
            }
        }
        return -1;
    }

    /** The YouTube video id in watch, youtu.be, embed, v/ and shorts links; null when there is none. */
    public String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(
                "(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{11})").matcher(url.trim());
        return matcher.find() ? matcher.group(1) : null;
    }

    /** A circular crop of the bitmap's centre. */
    public static Bitmap getRoundedShape(Bitmap bitmap, Context context) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** The bitmap with its corners rounded by a tenth of its shorter side. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** A bitmap of a drawable resource, bitmap or shape (a shape without a size is drawn 100 x 100). */
    public static Bitmap convertResourceToBitmap(Resources resources, int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ResourcesCompat.getDrawable(resources, resourceId, null);
        int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
        int height = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** Scales so that neither side exceeds maxImageSize, keeping the aspect ratio. */
    public static Bitmap scaleDown(Bitmap bitmap, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / bitmap.getWidth(), maxImageSize / bitmap.getHeight());
        int width = Math.max(1, Math.round(ratio * bitmap.getWidth()));
        int height = Math.max(1, Math.round(ratio * bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /** Shrinks so that the longer side is at most maxSize; smaller bitmaps are returned as they are. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** PNG bytes in Base64, for keeping a picture in preferences. */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /** JPEG bytes in Base64 for upload; null when the bitmap cannot be encoded. */
    public static String encodeBase64BitmapToString(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                return null;
            }
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- app state

    /**
     * Forgets the signed-in user (after "Invalid Access Token"): the same stores LogoutAsync
     * clears, the cached menu and dashboard among them. Device details stay, but the token is
     * sent again. The host's save_config_info is kept.
     */
    public static void clearAppSharedPreferences(Context context) {
        if (context == null) {
            return;
        }
        String[] userStores = {"user_details", "personal_info", "settings", "policy_conversion", "deviceConnect",
                "offlineDetails", "selected_policy", "linkedin_user_info", "edu_list", "edu_push_viewed",
                DralalixConfig.MenuPref, DralalixConfig.DashboardPref, DralalixConfig.OnboardingPref,
                DralalixConfig.menuInfoPref, DralalixConfig.menuNotificationPref, "menu", "dashboard", "wlm"};
        for (String store : userStores) {
            context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().clear().commit();
        }
        context.getSharedPreferences("device_details", Context.MODE_PRIVATE).edit()
                .putString("update_token", "0").commit();
        SharedPref.removePref();
    }

    /** Records onboarding progress: the activity id(s) done, as sent by the server or a step. */
    public static void saveOnboardingProcess(Context context, String activityIds) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString(ONBOARDING_PROGRESS_KEY, activityIds == null ? "" : activityIds.trim()).commit();
    }

    /** The sign-up step to resume at, read back by SignUpActivity. */
    public static void saveFragment(Activity activity, String fragmentName) {
        activity.getSharedPreferences("user_details", Context.MODE_PRIVATE).edit()
                .putString("fragmentName", fragmentName).commit();
    }

    /** Reports push notifications as off (type P) when they are blocked in the system settings. */
    public static void toggleNotificationSettings(Activity activity) {
        if (activity == null || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "P");
        params.put("subscription_status", "0");
        new PushNotificationToggle(activity, params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void killAsyncTasks(List<AsyncTask> tasks) {
        if (tasks == null) {
            return;
        }
        for (AsyncTask task : tasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    // ---------------------------------------------------------------- lock screen, token, version

    /**
     * Shows the PIN screen (settings.pin_enabled) or else the fingerprint screen
     * (settings.touch_enabled) over the current one; it returns to it when passed.
     */
    public void checkSecurityEnabled(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Class<?> lockScreen = null;
        if (settings.getBoolean("pin_enabled", false)) {
            lockScreen = AskForPin.class;
        } else if (settings.getBoolean("touch_enabled", false)) {
            lockScreen = FingerprintActivity.class;
        }
        if (lockScreen == null) {
            return;
        }
        activity.getSharedPreferences("pin_details", Context.MODE_PRIVATE).edit()
                .putBoolean("pin_shown", true).commit();
        Intent intent = new Intent(activity, lockScreen);
        intent.putExtra(Config.ASK_PIn_ISPOPPEDUP, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Sends the stored push token again until the server has taken it (update_token "1"). */
    public void checkDevieTokenUpdate() {
        SharedPreferences deviceDetails = DralalixLib.applicationConfig.getAppContext()
                .getSharedPreferences("device_details", Context.MODE_PRIVATE);
        if (!deviceDetails.getString("update_token", "0").equals("1")) {
            new UpdateDeviceToken().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the running version (APP_VERSION_TRACK: app_version, app_version_code, os). A reply
     * data.update_available of "1" or true offers the store page, with data.message if given.
     */
    public void checkAppUpdate(final Activity activity) {
        if (activity == null || !isConnected(activity)) {
            return;
        }
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {
                HashMap<String, String> params = new HashMap<>();
                params.put("app_version", getAppVersion());
                params.put("app_version_code", UtilsTemp.getAppVersionCode(activity));
                params.put("os", "Android");
                return new HTTPMethods(activity).httpPost(Config.APP_VERSION_TRACK, params);
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    String available = data.optString("update_available", "0");
                    if (activity.isFinishing() || !(available.equals("1") || available.equalsIgnoreCase("true"))) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    builder.setMessage(data.optString("message", "A new version of the app is available."));
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + activity.getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                            }
                        }
                    });
                    builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    // No reply, or one without data: nothing to offer.
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ---------------------------------------------------------------- onboarding router

    /**
     * After sign-up or login: opens the first onboarding step after the saved progress, or the
     * main screen when none is left.
     */
    public void getIdAndRedirectToOnboarding(Activity activity) {
        openOnboardingStep(activity, null);
    }

    /** Opens the step to resume at, as getIdAndRedirectToOnboarding. */
    public void loadOnboardingScreen(Activity activity) {
        openOnboardingStep(activity, null);
    }

    /** Records stepId as done and opens the step after it, or the main screen after the last. */
    public void loadNextOnboardingScreen(String stepId, Activity activity) {
        saveOnboardingProcess(activity, stepId);
        openOnboardingStep(activity, stepId);
    }

    /**
     * Steps come in the order of DralalixConfig.getOnboardingItems(). The next one is the first
     * with a screen after the furthest of afterStepId and the saved ids; the task is then
     * replaced by it.
     */
    private void openOnboardingStep(Activity activity, String afterStepId) {
        List<String> steps = new ArrayList<>();
        try {
            ArrayList<DralalixConfig.Item> items = new DralalixConfig().getOnboardingItems();
            if (items != null) {
                for (DralalixConfig.Item item : items) {
                    steps.add(item.getGroup_value_id());
                }
            }
        } catch (Exception e) {
            // An unreadable cache counts as no steps.
        }
        String saved = activity.getSharedPreferences("user_details", Context.MODE_PRIVATE)
                .getString(ONBOARDING_PROGRESS_KEY, "");
        int done = -1;
        for (String id : saved.split(",")) {
            done = Math.max(done, steps.indexOf(id.trim()));
        }
        if (afterStepId != null) {
            done = Math.max(done, steps.indexOf(afterStepId.trim()));
        }
        Intent next = null;
        for (int i = done + 1; i < steps.size() && next == null; i++) {
            next = onboardingIntent(activity, steps.get(i));
        }
        if (next == null) {
            next = new Intent(activity, SlidingMainActivity.class);
        }
        activity.startActivity(next);
        activity.finishAffinity();
    }

    private Intent onboardingIntent(Activity activity, String stepId) {
        if (stepId == null) {
            return null;
        }
        switch (DralalixConfig.ConfigItem.fromString(stepId.trim())) {
            case ONBOARDING_DEVICES:
                return new Intent(activity, OnboardingWelcomeActivity.class);
            case ONBOARDING_FACEBOOK:
            case ONBOARDING_CHALLENGE:
            case ONBOARDING_FITNESS:
            case ONBOARDING_NOTIFIATIONS:
                Intent setUp = new Intent(activity, SignUpSetUp.class);
                setUp.putExtra("activity_id", stepId.trim());
                return setUp;
            case ONBOARDING_ALLDONE:
                return new Intent(activity, SignUpCompletion.class);
            case GOTO_DASHBOARD:
                return new Intent(activity, SlidingMainActivity.class);
            default:
                return null;
        }
    }

    /**
     * Escapes backslashes and apostrophes so a value stays inside its single-quoted field; null
     * gives the text null.
     */
    public static String escapeQuoted(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
