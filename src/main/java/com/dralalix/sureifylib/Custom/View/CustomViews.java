/*
 * Builds Android views from JSON property objects: container groups, images, HTML-formatted labels
 * and web views. Each create method reads offset_left, offset_top, width and height as percentages
 * of the screen size the caller passes in. It converts them to pixels through isInt, isDouble and
 * the percent helpers, then wraps them in RelativeLayout or LinearLayout params according to the
 * flag describing the parent. Missing or unparsable values fall back to zero or the view's
 * defaults, because every parse sits in a catch that discards the error. createWebView stores its
 * web view, margins and layout kind in fields so that resize, callable from page JavaScript, can
 * later change that view's height on the UI thread.
 */
package com.dralalix.sureifylib.Custom.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.fonts.FontUtil;

import org.json.JSONObject;

/**
 * One instance holds the activity and one font helper; the web view state it keeps is overwritten
 * by each createWebView call, so resize only ever targets the most recently created web view.
 */
public class CustomViews {
    // region Variables

    private Activity context;

    /**
     * Pixel margins of the last web view, kept so resize can rebuild its layout params without
     * moving it.
     */
    private int webViewleftMargin;
    private int webViewTopMargin;

    /**
     * Created once per instance and shared by labels and web views for font lookup.
     */
    private FontUtil fontUtils;

    /**
     * Boxed and null until createWebView assigns it; resize unboxes it, so resize needs
     * createWebView to have run first.
     */
    private Boolean isWebviewLinear;
    /**
     * Holds the last web view built by createWebView, which is the view resize changes.
     */
    private WebView webview;

    // endregion

    // region Constructor

    public CustomViews(Activity context)
    {
        this.context = context;
        fontUtils = new FontUtil(context);
    }

    // endregion

    // region Main Views

    public ViewGroup createView(JSONObject properties, int screenWidth, int screenHeight, Boolean isLinear) {

        // Each value starts at zero, so a missing or unreadable key gives a zero-sized or
        // unshifted view rather than an error.
        Double leftMarginP = 0.0;
        Double topMarginP = 0.0;
        Double widthP = 0.0;
        Double heightP = 0.0;

        // offset_left is a percent of screenWidth: 10 on a 1080-pixel screen gives 10 * 10.8 = 108
        // pixels. The integer test runs first, so "10" takes the getInt path, while "12.5" fails
        // it and goes through getDouble, giving 135.
        if (properties.has("offset_left")) {
            try {
                String mLeft = properties.getString("offset_left");
                if (isInt(mLeft)) {
                    leftMarginP = getWidthPercent(new Double(properties.getInt("offset_left")), new Double(screenWidth));
                } else if (isDouble(mLeft)) {
                    leftMarginP = getWidthPercent(properties.getDouble("offset_left"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        // offset_top follows the same rule against screenHeight: 5 on a 1920-pixel screen gives 96
        // pixels of top margin.
        if (properties.has("offset_top")) {
            try {
                String mTop = properties.getString("offset_top");
                if (isInt(mTop)) {
                    topMarginP = getHeightPercent(new Double(properties.getInt("offset_top")), new Double(screenHeight));
                } else if (isDouble(mTop)) {
                    topMarginP = getHeightPercent(properties.getDouble("offset_top"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }


        // Width is not clamped, so a value over 100 makes the view wider than the screen width
        // passed in.
        if (properties.has("width")) {
            try {
                String mWidth = properties.getString("width");
                if (isInt(mWidth)) {
                    widthP = getWidthPercent(new Double(properties.getInt("width")), new Double(screenWidth));
                } else if (isDouble(mWidth)) {
                    widthP = getWidthPercent(properties.getDouble("width"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        // A negative height percentage stays negative and later selects WRAP_CONTENT; for example
        // -1 on a 1920-pixel screen gives -19.2.
        if (properties.has("height")) {
            try {
                String mHeight = properties.getString("height");
                if (isInt(mHeight)) {
                    heightP = getHeightPercent(new Double(properties.getInt("height")), new Double(screenHeight));
                } else if (isDouble(mHeight)) {
                    heightP = getHeightPercent(properties.getDouble("height"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }

        ViewGroup ret;
        // layout_type only picks the container class: "linear", in any case, gives a LinearLayout,
        // and anything else, including the default "composite", gives a RelativeLayout.
        String layoutType = properties.optString("layout_type", "composite");
        if(layoutType.equalsIgnoreCase("linear")) {
            ret = new LinearLayout(context);
        } else {
            ret = new RelativeLayout(context);
        }

        // isLinear describes the parent this group will be added to, not the group itself, so the
        // params class has to match that parent's layout type.
        if (!isLinear) {
            RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            // Fractional pixels are truncated by intValue, while the height test uses the double,
            // so any negative percent, even -0.5, picks WRAP_CONTENT.
            llparams = new RelativeLayout.LayoutParams(
                    widthP.intValue(),
                    heightP < 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : heightP.intValue());

            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);
        } else {
            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            llparams = new LinearLayout.LayoutParams(widthP.intValue(), heightP < 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : heightP.intValue());

            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);
        }


        if (properties.has("background_color")) {
            try {
                // background_color is hex without the leading '#', such as "FF0000" or an
                // eight-digit ARGB value; a bad value makes parseColor throw, and the background
                // stays unset.
                ret.setBackgroundColor(Color.parseColor("#" + properties.getString("background_color")));
            } catch (Exception e) {

            }
        }


        return ret;
    }

    /**
     * Builds an ImageView with the same geometry rules as createView, then, if value is present,
     * shows a placeholder and asks Glide to load value into the view.
     */
    public ImageView createImageView(final JSONObject properties, int screenWidth, int screenHeight, Boolean isLinear) {
        Double leftMarginP = 0.0;
        Double topMarginP = 0.0;
        Double widthP = 0.0;
        Double heightP = 0.0;


        if (properties.has("offset_left")) {
            try {
                String mLeft = properties.getString("offset_left");
                if (isInt(mLeft)) {
                    leftMarginP = getWidthPercent(new Double(properties.getInt("offset_left")), new Double(screenWidth));
                } else if (isDouble(mLeft)) {
                    leftMarginP = getWidthPercent(properties.getDouble("offset_left"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        if (properties.has("offset_top")) {
            try {
                String mTop = properties.getString("offset_top");
                if (isInt(mTop)) {
                    topMarginP = getHeightPercent(new Double(properties.getInt("offset_top")), new Double(screenHeight));
                } else if (isDouble(mTop)) {
                    topMarginP = getHeightPercent(properties.getDouble("offset_top"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }


        if (properties.has("width")) {
            try {
                String mWidth = properties.getString("width");
                if (isInt(mWidth)) {
                    widthP = getWidthPercent(new Double(properties.getInt("width")), new Double(screenWidth));
                } else if (isDouble(mWidth)) {
                    widthP = getWidthPercent(properties.getDouble("width"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        if (properties.has("height")) {
            try {
                String mHeight = properties.getString("height");
                if (isInt(mHeight)) {
                    heightP = getHeightPercent(new Double(properties.getInt("height")), new Double(screenHeight));
                } else if (isDouble(mHeight)) {
                    heightP = getHeightPercent(properties.getDouble("height"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }


        final ImageView ret;

        ret = new ImageView(context);
        if (!isLinear) {
            RelativeLayout.LayoutParams llparams = null;
            // As in createView, a negative height percent wraps content, and the width is always
            // the truncated pixel value.
            if (heightP < 0) {
                llparams = new RelativeLayout.LayoutParams(widthP.intValue(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                llparams = new RelativeLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            }
            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);

        } else {
            LinearLayout.LayoutParams llparams = null;
            if (heightP < 0) {
                llparams = new LinearLayout.LayoutParams(widthP.intValue(), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                llparams = new LinearLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            }
            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);

        }


        // Scale type and adjustViewBounds are only applied when a value is given; without one the
        // view stays empty with default scaling.
        if (properties.has("value")) {
            try {

                ret.setAdjustViewBounds(true);
                String contentMode = properties.optString("content_mode", "aspectfill");

                // content_mode is matched case-sensitively; unknown modes get the same CENTER_CROP
                // as aspectfill.
                switch (contentMode) {
                    case "center":
                        ret.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                    case "scaletofill":
                        ret.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case "aspectfill":
                        ret.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case "aspectfit":
                        ret.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    default:
                        ret.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                }
                // The Runnable only groups the loading steps with their own catch; it is not
                // posted anywhere.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            System.out.println(context + "img url - " + properties.getString("value"));
                            // The placeholder is set first, so the view shows it until Glide
                            // delivers the loaded image.
                            Drawable resourceDrawable = context.getResources().getDrawable(R.drawable.ic_image_area, context.getTheme());
                            ret.setImageDrawable(resourceDrawable);

                            Glide.with(context)
                                    .load(properties.getString("value"))
                                    .into(ret);
                        } catch (Exception e1) {

                        }

                    }
                };
                // run() executes right away on the calling thread, so the placeholder and the
                // Glide request are issued before this method returns.
                r.run();


            } catch (Exception e) {
            }
        }

        return ret;

    }

    /**
     * Builds a TextView with the shared geometry rules, the app font, a size, a color, an
     * HTML-formatted value and an optional line limit.
     */
    public TextView createLabelView(JSONObject properties, int screenWidth, int screenHeight, Boolean isLinear) {
        Double leftMarginP = 0.0;
        Double topMarginP = 0.0;
        Double widthP = 0.0;
        Double heightP = 0.0;


        if (properties.has("offset_left")) {
            try {
                String mLeft = properties.getString("offset_left");
                if (isInt(mLeft)) {
                    leftMarginP = getWidthPercent(new Double(properties.getInt("offset_left")), new Double(screenWidth));
                } else if (isDouble(mLeft)) {
                    leftMarginP = getWidthPercent(properties.getDouble("offset_left"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        if (properties.has("offset_top")) {
            try {
                String mTop = properties.getString("offset_top");
                if (isInt(mTop)) {
                    topMarginP = getHeightPercent(new Double(properties.getInt("offset_top")), new Double(screenHeight));
                } else if (isDouble(mTop)) {
                    topMarginP = getHeightPercent(properties.getDouble("offset_top"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }


        if (properties.has("width")) {
            try {
                String mWidth = properties.getString("width");
                if (isInt(mWidth)) {
                    widthP = getWidthPercent(new Double(properties.getInt("width")), new Double(screenWidth));
                } else if (isDouble(mWidth)) {
                    widthP = getWidthPercent(properties.getDouble("width"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        if (properties.has("height")) {
            try {
                String mHeight = properties.getString("height");
                if (isInt(mHeight)) {
                    heightP = getHeightPercent(new Double(properties.getInt("height")), new Double(screenHeight));
                } else if (isDouble(mHeight)) {
                    heightP = getHeightPercent(properties.getDouble("height"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }


        // font_size is read as text and parsed as a float below; TextView.setTextSize(float)
        // treats it as scaled pixels, so the default "14" means 14sp.
        String fontWeight = properties.optString("font_weight", "regular");
        String fontSize = properties.optString("font_size", "14");


        final TextView ret;

        ret = new TextView(context);
        // The regular font is applied first, so any weight other than "bold" (case-insensitive)
        // still gets the app font.
        Typeface tfw = fontUtils.getAppRegularFont();
        ret.setTypeface(tfw);

        if (fontWeight.equalsIgnoreCase("bold")) {
            tfw = fontUtils.getAppBoldFont();
            ret.setTypeface(tfw);
        }

        // A non-numeric font_size throws here and is dropped, leaving the TextView's default size.
        try {
            ret.setTextSize(Float.valueOf(fontSize));
        } catch (Exception e) {

        }
        // End ellipsizing shows an ellipsis once the text runs past the max lines set from
        // element_lines below.
        ret.setEllipsize(TextUtils.TruncateAt.END);

        if (!isLinear) {
            RelativeLayout.LayoutParams llparams = null;
            if (heightP < 0) {
                llparams = new RelativeLayout.LayoutParams(widthP.intValue(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                llparams = new RelativeLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            }
            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);

        } else {
            LinearLayout.LayoutParams llparams = null;
            if (heightP < 0) {
                llparams = new LinearLayout.LayoutParams(widthP.intValue(), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                llparams = new LinearLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            }
            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);

        }

        // element_text_color uses the same hex-without-'#' rule as background_color; a bad value
        // leaves the default text color.
        if (properties.has("element_text_color")) {
            try {
                ret.setTextColor(Color.parseColor("#" + properties.getString("element_text_color")));
            } catch (Exception e) {

            }
        }

        if (properties.has("value")) {
            try {
                // value is parsed as HTML. From API 24 the legacy mode is used with
                // HtmlTagHandler, which receives tags the framework does not handle itself; older
                // devices use the one-argument fromHtml.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ret.setText(Html.fromHtml(properties.getString("value"), Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler()));
                } else {
                    ret.setText(Html.fromHtml(properties.getString("value")));
                }

            } catch (Exception e) {
            }
        }

        // Only a positive count sets a limit; 0 or a negative value leaves lines unlimited, and a
        // value that cannot be read as an int is dropped by the catch.
        if (properties.has("element_lines")) {
            try {
                Integer mLines = properties.getInt("element_lines");
                if (mLines > 0) {
                    ret.setMaxLines(mLines);
                }
            } catch (Exception e) {

            }
        }

        return ret;
    }

    /**
     * The annotation lets page JavaScript call this once the object is registered as a JavaScript
     * interface. Such calls arrive off the main thread, so the layout change is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        context.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    // The params class follows the stored isWebviewLinear and must match the web
                    // view's parent. Before createWebView has run, the null field makes this
                    // throw, and the catch drops the call.
                    if (isWebviewLinear) {
                        // height is in CSS pixels and is scaled by display density: 300 at density
                        // 2.75 gives 825 pixels. The width becomes the full display width, not the
                        // original width percent, while the stored margins keep the position.
                        LinearLayout.LayoutParams elementView2 = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, (int) (height * context.getResources().getDisplayMetrics().density));

                        elementView2.leftMargin = webViewleftMargin;
                        elementView2.topMargin = webViewTopMargin;
                        webview.setLayoutParams(elementView2);

                    } else {
                        RelativeLayout.LayoutParams elementView2 = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, (int) (height * context.getResources().getDisplayMetrics().density));

                        elementView2.leftMargin = webViewleftMargin;
                        elementView2.topMargin = webViewTopMargin;
                        webview.setLayoutParams(elementView2);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * WebView that, on each touch event, asks its ancestors not to intercept, so a scrolling
     * parent does not take over gestures meant for the page.
     */
    public class TouchyWebView extends WebView {

        public TouchyWebView(Context context) {
            super(context);
        }

        public TouchyWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TouchyWebView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Repeated on every event because a parent clears this request when a new gesture
            // begins.
            requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(event);
        }
    }

    /**
     * Builds a JavaScript-enabled WebView that renders value as HTML, using the shared geometry
     * rules, and records the state that resize later needs.
     */
    public View createWebView(final JSONObject properties, int screenWidth, int screenHeight, Boolean isWebviewLinear) {
        Double leftMarginP = 0.0;
        Double topMarginP = 0.0;
        Double widthP = 0.0;
        Double heightP = 0.0;


        if (properties.has("offset_left")) {
            try {
                String mLeft = properties.getString("offset_left");
                if (isInt(mLeft)) {
                    leftMarginP = getWidthPercent(new Double(properties.getInt("offset_left")), new Double(screenWidth));
                } else if (isDouble(mLeft)) {
                    leftMarginP = getWidthPercent(properties.getDouble("offset_left"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        if (properties.has("offset_top")) {
            try {
                String mTop = properties.getString("offset_top");
                if (isInt(mTop)) {
                    topMarginP = getHeightPercent(new Double(properties.getInt("offset_top")), new Double(screenHeight));
                } else if (isDouble(mTop)) {
                    topMarginP = getHeightPercent(properties.getDouble("offset_top"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }


        if (properties.has("width")) {
            try {
                String mWidth = properties.getString("width");
                if (isInt(mWidth)) {
                    widthP = getWidthPercent(new Double(properties.getInt("width")), new Double(screenWidth));
                } else if (isDouble(mWidth)) {
                    widthP = getWidthPercent(properties.getDouble("width"), new Double(screenWidth));
                }
            } catch (Exception e) {

            }
        }

        if (properties.has("height")) {
            try {
                String mHeight = properties.getString("height");
                if (isInt(mHeight)) {
                    heightP = getHeightPercent(new Double(properties.getInt("height")), new Double(screenHeight));
                } else if (isDouble(mHeight)) {
                    heightP = getHeightPercent(properties.getDouble("height"), new Double(screenHeight));
                }
            } catch (Exception e) {

            }
        }


        String fontWeight = properties.optString("font_weight", "regular");
        String fontSize = properties.optString("font_size", "14");

        final WebView ret;
        // The new view replaces the webview field, so a resize call from any earlier page now
        // changes this view.
        webview = new WebView(context);
        webview.setWebViewClient(new SuriefyWebClient(context));
        ret = webview;

        // This flag, together with the margins stored below, lets resize rebuild params of the
        // class that matches the parent.
        this.isWebviewLinear = isWebviewLinear;

        WebSettings webSetting = ret.getSettings();
        // JavaScript is on so pages can run scripts such as the resize call. Pages loaded from
        // file URLs are denied access to other file URLs and to other origins.
        ret.getSettings().setJavaScriptEnabled(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        ret.setVerticalScrollBarEnabled(true);
        // The fixed (monospace) font family is set to the app's regular font path, and switched to
        // the bold path when the weight is "bold".
        webSetting.setFixedFontFamily(fontUtils.getRegularFontPath());

        if (fontWeight.equalsIgnoreCase("bold")) {
            webSetting.setFixedFontFamily(fontUtils.getBoldFontPath());
        }

        if (!isWebviewLinear) {
            RelativeLayout.LayoutParams llparams = null;
            if (heightP < 0) {
                llparams = new RelativeLayout.LayoutParams(widthP.intValue(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                llparams = new RelativeLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            }
            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);

        } else {
            LinearLayout.LayoutParams llparams = null;
            if (heightP < 0) {
                llparams = new LinearLayout.LayoutParams(widthP.intValue(), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                llparams = new LinearLayout.LayoutParams(widthP.intValue(), heightP.intValue());
            }
            llparams.leftMargin = leftMarginP.intValue();
            llparams.topMargin = topMarginP.intValue();
            ret.setLayoutParams(llparams);


        }

        // Stored after the params are built, so resize keeps exactly the margins applied here.
        webViewleftMargin = leftMarginP.intValue();
        webViewTopMargin = topMarginP.intValue();


        if (properties.has("background_color")) {
            try {
                ret.setBackgroundColor(Color.parseColor("#" + properties.getString("background_color")));
            } catch (Exception e) {

            }
        }

        if (properties.has("value")) {
            try {
                ret.loadDataWithBaseURL("file:///android_asset/", properties.optString("value", ""), "text/html", "utf-8", null);

            } catch (Exception e) {
            }
        }

        return ret;

    }
    // endregion



    // region Helpers

    public Boolean isDouble(String value) {
        try {
            // Accepts whole numbers too, which is why callers test isInt first to keep "10" on the
            // integer path.
            Double i = Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    public Boolean isInt(String value) {
        try {
            // Values such as "12.5", or ones beyond int range such as "3000000000", fail here and
            // are then tried as doubles by the callers.
            Integer i = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    public Double getWidthPercent(Double widthPercent, Double screenWidth) {
        // The first argument is a percentage of the second: 25 of 1080 gives 270.0. Nothing is
        // clamped, so values above 100 or below 0 pass through unchanged.
        return widthPercent * (screenWidth / 100.0);
    }

    public Double getHeightPercent(Double widthPercent, Double screenHeight) {
        // Same formula for height, with the first parameter holding the height percent: 50 of 1920
        // gives 960.0.
        return widthPercent * (screenHeight / 100.0);
    }

    // endregion

}
