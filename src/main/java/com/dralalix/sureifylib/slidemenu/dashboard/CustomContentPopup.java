/*
 * Shows a page whose layout comes from the server as JSON, with an optional call-to-action button
 * that leads to one of two follow-on screens. onCreate reads the intent extras, sets up the
 * toolbar and the button, and starts a GetCustomContent task. The task's background GET returns
 * the response text, and onPostExecute passes it to parseResponse on the main thread.
 * parseResponse turns each entry of the "data" array into a container through CustomViews and
 * passes that entry's "children" to addChildren, which appends label, image or web views. The
 * button handler reads the user_info extra and writes values to SharedPref before it starts the
 * next screen.
 */
package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.Custom.View.CustomViews;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.slidemenu.myAge.EnableLaptusActivity;
import com.dralalix.sureifylib.slidemenu.myAge.PhotoTakeUploadingActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.SharedPref;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomContentPopup extends DralalixAppCompactAcivity implements View.OnClickListener
{
    /**
     * Every top-level container built from the response is appended here.
     */
    LinearLayout contentView;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it exists only while a request
     * runs.
     */
    private ProgressDialog progressDialog;
    TextView customToolbarTitle;
    private String custom_content_id;
    private TextView continue_tv;
    private String lapetus_flag;
    private String cta_json="";
    private String lapetus_age_range="";
    /**
     * JSON text that is expected to hold "lapetus_token" and "lapetus_id". When it is null, a tap
     * goes straight to EnableLaptusActivity.
     */
    private String user_info;
    /**
     * Used twice: in the query of the request URL and as the custom_content_id request parameter.
     */
    private String contentId;
    private LinearLayout lapetus_contunue_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_custom_popup);
        // Initialised here because onClick writes to SharedPref.
        SharedPref.init(this);
        contentId=getIntent().getStringExtra("contentid");
        lapetus_flag=getIntent().getStringExtra("lapetus_flag");
        cta_json=getIntent().getStringExtra("cta_json");
        lapetus_age_range=getIntent().getStringExtra("lapetus_age_range");
        user_info=getIntent().getStringExtra("user_info");
        custom_content_id=getIntent().getStringExtra("custom_content_id");
        contentView=findViewById(R.id.contentView);
        lapetus_contunue_linear=findViewById(R.id.lapetus_contunue_linear);
        continue_tv=findViewById(R.id.continue_tv);
        Toolbar toolbar = (Toolbar)findViewById(R.id.contentToolbar);

        // With no flag extra, the row keeps the visibility set in the layout. "1" shows it and any
        // other value hides it.
        if (lapetus_flag !=null)
        {
            if (lapetus_flag.equals("1")) {
                lapetus_contunue_linear.setVisibility(View.VISIBLE);
            }
            else {
                lapetus_contunue_linear.setVisibility(View.GONE);
            }
        }
        // The built-in title is cleared, and the custom TextView inside the toolbar is styled to
        // one line that ends in an ellipsis.
        toolbar.setTitle("");
        customToolbarTitle = (TextView) toolbar.findViewById(R.id.customToolbarTitle);
        customToolbarTitle.setTextSize(14);
        customToolbarTitle.setMaxLines(1);
        customToolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
        customToolbarTitle.setTypeface(fontUtils.getAppBoldFont());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CustomContentPopup.this.onBackPressed();
                new DataController(CustomContentPopup.this).saveEvent("back_to_dashboard","Back To Dashboard");

            }
        });
        continue_tv.setTypeface(fontUtils.getAppBoldFont());
        // The button keeps its layout text unless a non-empty cta_json extra is given. That extra
        // is shown as plain text.
        if(!TextUtils.isEmpty(cta_json))
        {
            continue_tv.setText(""+cta_json);
        }
        continue_tv.setOnClickListener(this);
        // Two parameters are passed: the full URL and contentId again, which doInBackground reads
        // as url[1]. For example, contentId "42" gives CUSTOM_CONTENT +
        // "?platform=Android&viewtype=expanded&custom_content_id=42".
        new GetCustomContent().execute(Config.CUSTOM_CONTENT +
                "?platform=Android&viewtype=expanded&custom_content_id="+contentId,contentId);
    }

    @Override
    public void onClick(View v)
    {
        // In the shown code, only the continue button is registered with this listener.
        if (v.getId()==R.id.continue_tv)
        {
            new DataController(this).saveEvent("tapped_lapetus_get_started","Tapped Lapetus Get Started");
            if (user_info==null)
            {
                startActivity(new Intent(CustomContentPopup.this, EnableLaptusActivity.class));
            }
            else
            {
                // If user_info is not valid JSON, or either key is missing, the exception is
                // printed and lapetus_id stays null, so the tap falls through to the
                // EnableLaptusActivity path.
                JSONObject user_data = null;
                String auth_token = null;
                String lapetus_id = null;
                try {
                    user_data= new JSONObject(user_info);
                    auth_token=user_data.getString("lapetus_token");
                    lapetus_id=user_data.getString("lapetus_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both a real null and the string "null" (which getString returns for a JSON null)
                // count as no linked id.
                if (lapetus_id == null || lapetus_id.equals("null"))
                {
                    // On this path only the content id and the age range are saved, and the token
                    // and id keys keep their earlier values.
                    SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID",custom_content_id);
                    SharedPref.write("LAPETUS_AGE_RANGE",lapetus_age_range);
                    startActivity(new Intent(CustomContentPopup.this, EnableLaptusActivity.class));
                }
                else
                {
                    SharedPref.write("LAPETUS_AGE_RANGE",lapetus_age_range);
                    // The token is stored twice: once with a "token " prefix, so "abc" becomes
                    // "token abc", and once bare.
                    SharedPref.write("LAPETUS_AUTH_TOKEN","token "+auth_token);
                    SharedPref.write("LAPETUS_AUTH_TOKEN_WITHOT_TOKEN",auth_token);
                    SharedPref.write("LAPETUS_USER_ID",lapetus_id);
                    SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID",custom_content_id);
                    startActivity(new Intent(CustomContentPopup.this, PhotoTakeUploadingActivity.class).putExtra("agree","agree"));
                }
            }
        }
    }

    /**
     * Builds a view for each child whose element_type is Label, Imageview or Webview and appends
     * it to parent. The boolean tells CustomViews whether parent is a LinearLayout. Children with
     * other types, or with no element_type, are skipped. Any exception skips only that child.
     * frameHeight may be the container's computed height rather than the screen height.
     */
    private void addChildren(JSONArray children,ViewGroup parent,int frameWidth,int frameHeight)
    {
        if(children != null)
        {
            for(int j=0;j<children.length();j++)
            {
                try {
                    JSONObject subObject = children.getJSONObject(j);
                    CustomViews views = new CustomViews(this);
                    if(subObject.has("element_type"))
                    {
                        String elementtype = subObject.getString("element_type");
                        switch (elementtype)
                        {
                            case "Label":
                                if (parent instanceof LinearLayout)
                                {
                                    parent.addView(views.createLabelView(subObject, frameWidth, frameHeight, true));
                                }
                                else
                                {
                                    parent.addView(views.createLabelView(subObject, frameWidth, frameHeight, false));
                                }

                                // getString throws if the label has no custom_content_column. The
                                // label has already been added by then, so only the event is lost.
                                if(subObject.getString("custom_content_column").equals("title"))
                                {
                                    // For example, the value "Sleep" records the event
                                    // "Viewed_Sleep_content" with the text "Sleep highlight
                                    // expanded".
                                    String titleKey = subObject.optString("value", "");
                                    DataController dataController= new DataController(this);
                                    dataController.saveEvent("Viewed_" + titleKey + "_content",
                                            titleKey + " highlight expanded");
                                }
                                break;
                            case "Imageview":
                                if (parent instanceof LinearLayout)
                                {
                                    parent.addView(views.createImageView(subObject, frameWidth, frameHeight, true));
                                }
                                else
                                {
                                    parent.addView(views.createImageView(subObject, frameWidth, frameHeight, false));
                                }
                                break;
                            case "Webview":
                                if (parent instanceof LinearLayout)
                                {
                                    parent.addView(views.createWebView(subObject, frameWidth, frameHeight, true));
                                }
                                else
                                {
                                    parent.addView(views.createWebView(subObject, frameWidth, frameHeight, false));
                                }
                                break;
                        }
                    }
                }
                catch(Exception e)
                {
                }
            }
        }
    }

    /**
     * Content is built only for status 200. Any exception, including one from a null or malformed
     * response, shows a short message and leaves contentView empty.
     */
    private void parseResponse(String response)
    {
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(response);
            // If there is no status key, or the status is not 200, nothing is built and no message
            // is shown.
            if (jsonObject.has("status"))
            {
                int status =jsonObject.getInt("status");
                if (status==200)
                {
                    JSONArray data = jsonObject.getJSONArray("data");
                    // The screen's pixel size is the reference frame for sizing every container.
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int frameHeight = metrics.heightPixels;
                    int frameWidth = metrics.widthPixels;
                    // A JSONException in this block stops building at the failing entry.
                    // Containers added before it stay, and no message is shown. Other exceptions
                    // reach the outer catch instead.
                    try
                    {
                        CustomViews views = new CustomViews(this);
                        if (data != null)
                        {
                            for(int i=0;i<data.length();i++)
                            {
                                // jsonObject is reused to hold the current data entry.
                                jsonObject = data.getJSONObject(i);
                                ViewGroup view;
                                if (jsonObject.optString("layout_type", "composite").equalsIgnoreCase("linear"))
                                {
                                    view = views.createView(jsonObject, frameWidth, frameHeight, true);
                                }
                                else
                                {
                                    view = views.createView(jsonObject, frameWidth, frameHeight, true);
                                }

                                if(jsonObject.has("children"))
                                {
                                    // height stays 0.0 when the key is absent, not numeric, or
                                    // throws while being read.
                                    Double height = 0.0;
                                    if(jsonObject.has("height"))
                                    {
                                        try
                                        {
                                            CustomViews views1 = new CustomViews(this);
                                            String value = jsonObject.getString("height");
                                            // The text is tested with isInt and then with
                                            // isDouble. The matching getter reads it, and
                                            // getHeightPercent converts it against frameHeight.
                                            if (views1.isInt(value))
                                            {
                                                height = new Double(jsonObject.getInt("height"));
                                                height = views.getHeightPercent(height, new Double(frameHeight));
                                            }
                                            else if(views1.isDouble(value))
                                            {
                                                height = new Double(jsonObject.getDouble("height"));
                                                height = views.getHeightPercent(height, new Double(frameHeight));
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                        }
                                    }
                                    // A negative height passes the full screen height on to the
                                    // children. Any other value, including 0, is truncated by
                                    // intValue, so 312.8 becomes 312, and a missing height gives
                                    // the children a frameHeight of 0.
                                    if (height<0)
                                    {
                                        addChildren(jsonObject.getJSONArray("children"), view, frameWidth, frameHeight);
                                    }
                                    else
                                        {
                                        addChildren(jsonObject.getJSONArray("children"), view, frameWidth, height.intValue());

                                    }
                                }
                                // Each container is added after its children have been filled in.
                                contentView.addView(view);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to load content", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * params[0] is the request URL and params[1] is the content id. The task returns the raw
     * response text.
     */
    private class GetCustomContent extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... url) {
            HTTPMethods httpMethods = new HTTPMethods(CustomContentPopup.this);
            HashMap<String ,String > data=new HashMap<>();
            // The same three values that are in the URL query also go into the map passed to GET.
            data.put("custom_content_id", url[1]);
            data.put("platform", "Android");
            data.put("viewtype", "expanded");
            return httpMethods.GET(url[0], data);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until the request ends.
            progressDialog = new ProgressDialog(CustomContentPopup.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so parseResponse can add views directly.
            progressDialog.dismiss();
            System.out.println(result);
            parseResponse(result);
        }
    }
}
