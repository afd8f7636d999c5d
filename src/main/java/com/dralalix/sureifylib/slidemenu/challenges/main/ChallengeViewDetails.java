/*
 * Shows the full description of one challenge on a details screen. The caller passes the challenge
 * as a JSON string extra; init() reads its "info" object, decodes the basic HTML entities in
 * "full_description" with stripHtml, and loads the result into a styled WebView under a custom
 * toolbar. The toolbar's close icon acts as Back. A result that comes back under request code
 * 20000 is handed on to this screen's caller, and the screen then closes.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeViewDetails extends DralalixAppCompactAcivity {
  String JSON_OBJECT_STRING = "json_object_string";
  String INFO = "info";

  Resources mResources;

  int mHeadingColor;
  int mHintColor;
  int mDescriptionColor;
  int mViewColor;

  Activity mActivity;

  TextView mDescTV;
  NumberFormat format;

  LinearLayout mDetailsLayout;

  public ChallengeViewDetails() {
  }

  /**
   * Reads four theme colours, each through UIUtils.themeAttributeToColor with a same-named colour
   * resource as fallback; onCreate and init never use this constructor.
   */
  public ChallengeViewDetails(Activity ctx) {
    mActivity = ctx;
    mResources = ctx.getResources();
    mHeadingColor = UIUtils.themeAttributeToColor(R.attr.greyDarkDark, mActivity, R.color.greyDarkDark);
    mHintColor = UIUtils.themeAttributeToColor(R.attr.greyLightDark, mActivity, R.color.greyLightDark);
    mDescriptionColor = UIUtils.themeAttributeToColor(R.attr.greyMedium, mActivity, R.color.greyMedium);
    mViewColor = UIUtils.themeAttributeToColor(R.attr.greyLightMedium, mActivity, R.color.greyLightMedium);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_challenge_view_details);
    // Any exception from init is printed and swallowed, so the layout set above stays on screen
    // even if setup stops part way.
    try
    {
      try
      {
        JSONObject props = new JSONObject();
        props.put("Screen", "Challenge View Details");

      } catch (JSONException e) {
      }
      init();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    initToolbar(toolbar);

    mResources = getResources();
    // US currency with no fraction digits, so 1234.6 is formatted as "$1,235".
    format = NumberFormat.getCurrencyInstance(Locale.US);
    format.setMaximumFractionDigits(0);

    mDescTV = (TextView) findViewById(R.id.desc);
    mDescTV.setTypeface(fontUtils.getAppRegularFont());

    mDetailsLayout = (LinearLayout) findViewById(R.id.detailsLayout);

    WebView des = (WebView) findViewById(R.id.challengeDesc);

    des.setWebViewClient(new SuriefyWebClient(ChallengeViewDetails.this));

    Intent intent = getIntent();
    // If the extra is missing or is not valid JSON, or "info" or "full_description" is absent, the
    // exception is printed and the WebView is left without content.
    try
    {
      JSONObject extraObj = new JSONObject(intent.getStringExtra(JSON_OBJECT_STRING));

      des.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
      des.setBackgroundColor(Color.WHITE);
      // The head declares a font face from the app's regular font URL and styles the body; the
      // description is inserted after this opening markup and the tags are closed after it.
      String webviewDivs = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url("
              + fontUtils.getRegularFontUrl()
              + ")}body {font-family: " + "MyFont;font-size: 16px;line-height:23px;text-align:justify;margin:0px!important;color: #343740; background-color: transparent;}</style></head><body>";
      // The asset base URL lets relative references in the page resolve against the app's asset
      // folder. stripHtml runs first so that escaped markup in the description renders as HTML.
      des.loadDataWithBaseURL("file:///android_asset/", webviewDivs + stripHtml(extraObj.getJSONObject(INFO).getString("full_description")) + "</body></html>", "text/html", "utf-8", null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    Utils.announce(toolbar.findViewById(R.id.customToolbarTitle), "Details");
  }

  private void initToolbar(Toolbar toolbar) {
    // The title is cleared so that only the custom title TextView shows.
    toolbar.setTitle("");
    TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
    toolbarTitle.setText("Details");
    toolbarTitle.setTypeface(fontUtils.getAppBoldFont());

    // From API 28 the title is flagged as a heading; older versions get " heading" appended to the
    // spoken description.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      toolbarTitle.setAccessibilityHeading(true);
    } else {
      toolbarTitle.setContentDescription(toolbarTitle.getText() + " \n  heading");//"\n" is for new line
    }

    setSupportActionBar(toolbar);
    final ActionBar ab = getSupportActionBar();
    ab.setDisplayHomeAsUpEnabled(true);
    ab.setHomeAsUpIndicator(R.drawable.ic_close);

    // The navigation (close) icon goes through onBackPressed, so it behaves like the Back button.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful result with non-null data for this request code is forwarded to the
    // caller, and then the screen closes.
    if (requestCode == 20000) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          try {
            setResult(Activity.RESULT_OK, data);
            finish();

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Returns null for null input. "&amp;" is replaced last so that a double-escaped entity is
   * decoded only once: "&amp;lt;" matches none of the earlier patterns and becomes "&lt;", not
   * "<".
   */
  public String stripHtml(String htmlString) {
    if (htmlString == null) {
      return null;
    }

    String result = htmlString.replace("&lt;", "<");
    result = result.replace("&gt;", ">");
    result = result.replace("&quot;", "\"");
    result = result.replace("&apos;", "'");
    result = result.replace("&amp;", "&");

    return result;
  }
}
