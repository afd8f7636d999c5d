/*
 * Shows a share sheet for content passed in intent extras and sends it to one of four targets:
 * Facebook through the SDK's share dialog, Twitter through the native composer, LinkedIn through a
 * direct HTTP post, or any app through the system chooser. onCreate reads the extras into fields
 * that every share path reads, registers ShareReceiver and wires one click listener per target.
 * Results come back through onActivityResult, sorted by request code (90 for Facebook, 100 for the
 * chooser, LINKEDIN_REQUEST_CODE after LinkedIn sign-in), or through the SHARE_BROADCAST_NAME
 * broadcast that ShareReceiver turns into an activity result. Successful Facebook and LinkedIn
 * shares are reported to ShareTrackAPI with category, subcategory and notification_id. A single
 * progress dialog is shared by all paths.
 */
package com.dralalix.sureifylib.social;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.slidemenu.challenges.main.ShareBroadcastReceiver;
import com.dralalix.sureifylib.slidemenu.challenges.main.ShareTrackAPI;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs as a full-screen transparent activity; callers receive a "message" extra in the result
 * Intent when a share path reports back.
 */
public class SocialShare extends DralalixFragmentActivity {
    /**
     * Set from the "image" byte extra or, if "imagepath" is also present, replaced by a scaled
     * copy of that file; a non-null value selects the photo paths for Facebook and the "others"
     * chooser.
     */
    Bitmap image = null;
    String imagePath = "";
    /**
     * Only set when "imagepath" is given; the Twitter composer and the chooser's EXTRA_STREAM both
     * read it.
     */
    Uri imageUri = null;
    String title = "", subject = "";
    String contentText = "";
    String url = "";
    String imageurl = "";

    RelativeLayout facebookLayout, twitterLayout, linkedinLayout, othersLayout;
    TextView facebooktextView, twittertextView, linkedintextView, otherTextView;
    ImageView mCloseBtn;
    TwitterAuthClient client = null;
    Display display;
    Point size;
    private ShareDialog shareDialog;
    CallbackManager callbackManager;
    String category = "", subcategory = "";
    /**
     * Kept as a string and forwarded unchanged to ShareTrackAPI, the Twitter preferences and the
     * chooser's PendingIntent.
     */
    String notification_id = "0";
    /**
     * Must differ from 90 (Facebook) and 100 (chooser), because onActivityResult tells the three
     * flows apart by this code alone.
     */
    int LINKEDIN_REQUEST_CODE = 1000;
    /**
     * Endpoint for the LinkedIn post, built from LInkedinAuth's base URL with "ugcPosts" appended.
     */
    String lnkedinShareUrl = LInkedinAuth.API_BASE_URL + "ugcPosts";
    private ProgressDialog progressDialog;
    View mRootView;

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as this
        // activity.
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

    /**
     * Set to true just after the Twitter composer starts; onResume reads it when the user returns,
     * and ShareReceiver clears it once a result arrives.
     */
    private boolean showLoadingTwitter = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the composer keeps a spinner up until the share broadcast arrives and
        // ShareReceiver dismisses it and finishes.
        if (showLoadingTwitter) {
            showProgress();
        }

        showLoadingTwitter = false;
    }

    /**
     * Action and extra keys of the broadcast ShareReceiver listens for; senders must use these
     * exact names.
     */
    public static final String SHARE_BROADCAST_NAME = "com.dralalix.sureifylib.SHARE";
    public static final String SHARE_RESULT = "share_result";
    public static final String SHARE_RESULT_MESSAGE = "share_result_message";

    /**
     * Values carried in SHARE_RESULT; any value other than SHARE_RESULT_OK is handled as a
     * failure.
     */
    public static int SHARE_RESULT_OK = 1;
    public static int SHARE_RESULT_FAILED = 2;

    /**
     * Ends the activity on every broadcast, copying the sender's message into the "message" extra
     * and choosing RESULT_OK or RESULT_CANCELED by the result code.
     */
    public class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadingTwitter = false;

            // A broadcast without SHARE_RESULT falls back to SHARE_RESULT_FAILED, so it ends with
            // RESULT_CANCELED.
            int sharing_result = intent.getIntExtra(SHARE_RESULT, SHARE_RESULT_FAILED);
            String resultMessage = intent.getStringExtra(SHARE_RESULT_MESSAGE);

            Log.e("tag", sharing_result + " -- " + resultMessage);

            dismissProgressbar();

            if (sharing_result == SHARE_RESULT_OK) {
                Intent mIntent = new Intent();
                mIntent.putExtra("message", resultMessage);
                SocialShare.this.setResult(RESULT_OK, mIntent);
                finish();
            } else {
                Intent mIntent = new Intent();
                mIntent.putExtra("message", resultMessage);
                SocialShare.this.setResult(RESULT_CANCELED, mIntent);
                finish();
            }
        }
    }

    /**
     * One instance is registered in onCreate and unregistered in onDestroy; both calls need this
     * same object.
     */
    ShareReceiver shareReceiver = new ShareReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.Theme_DralalixTransparentCompact);
        }
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);


        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareReceiver, new IntentFilter(SHARE_BROADCAST_NAME), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver, new IntentFilter(SHARE_BROADCAST_NAME));
        }

        setContentView(R.layout.activity_share);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both reads take "title" from the same extras, so the second block only repeats the first
        // when the key exists.
        if (extras != null) {
            Log.e("bundle", extras.getString("title", ""));
            title = extras.getString("title", "");
        }
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
            Log.e("intent", intent.getStringExtra("title"));
        }

        if (intent.hasExtra("subject")) {
            subject = intent.getStringExtra("subject");
        }
        if (intent.hasExtra("content")) {
            contentText = intent.getStringExtra("content");
        }
        // The byte array is decoded as-is; a later "imagepath" extra overwrites this bitmap.
        if (intent.hasExtra("image")) {
            byte[] byteArray = getIntent().getByteArrayExtra("image");
            image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        }
        if (intent.hasExtra("category")) {
            category = intent.getStringExtra("category");
            Log.e("intent", intent.getStringExtra("category"));
        }
        if (intent.hasExtra("subcategory")) {
            subcategory = intent.getStringExtra("subcategory");
            Log.e("intent", intent.getStringExtra("subcategory"));
        }
        if (intent.hasExtra("notification_id")) {
            notification_id = intent.getStringExtra("notification_id");
            Log.e("intent", intent.getStringExtra("notification_id"));
        }

        // Loads the file at full size, exposes it through FileProvider as a content URI that other
        // apps can read, then scales it to a fixed 480-pixel width.
        if (intent.hasExtra("imagepath")) {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap temp = BitmapFactory.decodeFile(intent.getStringExtra("imagepath"), bmOptions);
            imagePath = intent.getStringExtra("imagepath");
            // The authority must match a FileProvider declared with this name, or getUriForFile
            // throws and onCreate fails.
            imageUri = FileProvider.getUriForFile(this, "com.dralalix.sureifylib.fileprovider", new File(imagePath));
            image = temp;
            int bitmapWidth = 480;
            // Height follows the source aspect ratio: a 1200x900 file gives 1200/900 ≈ 1.333, so
            // height = round(480 / 1.333) = 360 and the bitmap becomes 480x360.
            float aspectRatio = temp.getWidth() /
                    (float) temp.getHeight();
            int height = Math.round(bitmapWidth / aspectRatio);
            // Passing false skips bilinear filtering, so the image is scaled by nearest pixel.
            image = Bitmap.createScaledBitmap(
                    temp, bitmapWidth, height, false);

        }

        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        View decorView = findViewById(android.R.id.content).getRootView();
        Window window = getWindow();
        Utils.setStatusBarColor(this, UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
        window.setStatusBarColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));
        mRootView = findViewById(R.id.rootView);
        // Tapping the background outside the target buttons closes the sheet without sharing.
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        ImageView search_close_btn = findViewById(R.id.close_search);
        // The accessible label joins the localized "close" text with the shared button suffix.
        search_close_btn.setContentDescription(getString(R.string.close_lowercase_text) + getString(R.string.button_content_description));
        UIUtils.sendCustomAccessibilityEvent(search_close_btn,
                8,
                search_close_btn.getContentDescription().toString());
        Bitmap bitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        Paint myPaint = new Paint();
        int color = Color.GREEN;
        myPaint.setColor(color);
        myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        myPaint.setStrokeWidth(10);
        c.drawRect(0, 0, c.getWidth(), c.getHeight(), myPaint);
        // Stretches the transparent window to the full screen so the root view can catch outside
        // taps.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // init must run first because it assigns the text views and layouts used by the lines
        // below.
        init();
        facebooktextView.setTypeface(fontUtils.getAppRegularFont());
        twittertextView.setTypeface(fontUtils.getAppRegularFont());
        linkedintextView.setTypeface(fontUtils.getAppRegularFont());
        otherTextView.setTypeface(fontUtils.getAppRegularFont());

        // Each target is read aloud as its label text followed by the button suffix.
        facebookLayout.setContentDescription(facebooktextView.getText().toString() + getString(R.string.button_content_description));
        twitterLayout.setContentDescription(twittertextView.getText().toString() + getString(R.string.button_content_description));
        linkedinLayout.setContentDescription(linkedintextView.getText().toString() + getString(R.string.button_content_description));
        othersLayout.setContentDescription(otherTextView.getText().toString() + getString(R.string.button_content_description));

        // The SDK is set up with the configured app ID on every tap, and each tap gets a new
        // ShareDialog that postStatusUpdate registers its callback on.
        facebookLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FacebookSdk.setApplicationId(DralalixLib.applicationConfig.getFACEBOOK_APP_ID());
                FacebookSdk.sdkInitialize(SocialShare.this);
                shareDialog = new ShareDialog(SocialShare.this);
                if (Utils.isConnected(SocialShare.this)) {
                    postStatusUpdate();
                }
            }
        });
        // An existing Twitter session goes straight to the composer; without one the user is asked
        // to sign in first, and only when online.
        twitterLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                if (session != null) {
                    shareUsingNativeComposer(session);
                } else {
                    if (Utils.isConnected(SocialShare.this))
                        authenticateUser();
                }
            }
        });
        // A stored, unexpired LinkedIn token lets the post go out at once; otherwise LInkedinAuth
        // is opened, and its result under LINKEDIN_REQUEST_CODE triggers the post in
        // onActivityResult.
        linkedinLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isValidAccessToken()) {
                    if (Utils.isConnected(SocialShare.this)) {
                        shareLinkedin();
                    }
                } else {
                    Intent mIntent = new Intent(SocialShare.this, LInkedinAuth.class);
                    startActivityForResult(mIntent, LINKEDIN_REQUEST_CODE);
                }


            }
        });

        // Builds an ACTION_SEND intent whose text is content plus a space plus url, so content
        // "Hi" with an empty url gives "Hi ".
        othersLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // With a bitmap the intent is typed image/jpeg and carries imageUri, and the read
                // grant lets the chosen app open the FileProvider URI.
                if (image != null) {
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, contentText + " " + url);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/jpeg");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    shareIntent.setType("text/plain");
                    try {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, contentText + " " + url);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The chooser fires this broadcast to ShareBroadcastReceiver when the user picks a
                // target, carrying the tracking fields.
                Intent intent1 = new Intent(SocialShare.this, ShareBroadcastReceiver.class);
                intent1.putExtra("category", category);
                intent1.putExtra("subcategory", subcategory);
                intent1.putExtra("notification_id", notification_id);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras on each tap; FLAG_MUTABLE, required to be stated from Android 12,
                // lets the chooser add the chosen component.
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(SocialShare.this, 0, intent1,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                                        : PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // On older versions the chooser stays null and the catch below starts a plain chooser
                    Intent chooser = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        chooser = Intent.createChooser(shareIntent, "Share via", pendingIntent.getIntentSender());
                    }
                    // Request code 100 makes onActivityResult finish this activity once the
                    // chooser returns.
                    startActivityForResult(chooser, 100);
                } catch (Exception e) {
                    startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 100);
                }
            }
        });
        // Must exist before the Facebook listener can run, since postStatusUpdate registers its
        // callback on it and onActivityResult forwards code 90 to it.
        callbackManager = CallbackManager.Factory.create();
        Utils.announce(findViewById(R.id.rootView), "Share on Social networking platform");
    }


    /**
     * Both branches build the same composer intent. The no-image branch passes a null image, and
     * only it puts category and subcategory on the intent. Both store category, subcategory and
     * notification_id in the "twittershare" preferences, which MyResultReceiver reports on
     * success; commit writes them synchronously, before the composer starts.
     */
    private void shareUsingNativeComposer(TwitterSession session) {

        Intent intent = null;
        if (imageUri != null) {
            intent = new ComposerActivity.Builder(SocialShare.this)
                    .session(session)
                    .text(title + " " + contentText + " " + url)
                    .image(imageUri)
                    .createIntent();
        } else {
            intent = new ComposerActivity.Builder(SocialShare.this)
                    .session(session)
                    .text(title + " " + contentText + " " + url)
                    .image(imageUri)
                    .createIntent();
            intent.putExtra("category", category);
            intent.putExtra("subcategory", subcategory);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("twittershare", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("category", category);
        editor.putString("subcategory", subcategory);
        editor.putString("notification_id", notification_id);

        editor.commit();

        startActivity(intent);
        // Set after startActivity so that onResume, on return from the composer, shows the spinner
        // while the result broadcast is awaited.
        showLoadingTwitter = true;

    }

    /**
     * Creates the Twitter auth client once and keeps it in a field so onActivityResult can pass it
     * the sign-in result; on success the composer opens with the new session, and on failure the
     * sheet stays open.
     */
    private void authenticateUser() {

        if (client == null) {
            client = new TwitterAuthClient();
        }
        client.authorize(SocialShare.this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                shareUsingNativeComposer(result.data);
            }

            @Override
            public void failure(TwitterException e) {

            }
        });

    }

    /**
     * Every result is passed to the Twitter client first if one exists, then sent to Facebook, the
     * chooser or LinkedIn by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        if (client != null) {
            client.onActivityResult(requestCode, responseCode, data);

        }
        if (requestCode == 90) {
            // 90 is the request code postStatusUpdate registered, so the SDK's callback fires from
            // here.
            callbackManager.onActivityResult(requestCode,
                    responseCode, data);

        } else if (requestCode == 100) {
            finish();
        } else if (requestCode == LINKEDIN_REQUEST_CODE) {

            // The post is tried whatever the response code, even if the user left sign-in, as long
            // as the device is online.
            if (Utils.isConnected(SocialShare.this))
                shareLinkedin();
        }

    }


    /**
     * Registers the share callback under request code 90 and then opens the dialog with a photo or
     * a link, depending on what content and apps exist.
     */
    private void postStatusUpdate() {

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("", "Fb onSuccess");
                // Tracking payload for ShareTrackAPI; "notification_id" is put twice and the
                // second put wins, so the field's value is sent.
                final HashMap<String, String> map = new HashMap<>();
                map.put("status", "1");
                map.put("source", "Facebook");
                map.put("source_bundle_id", "com.facebook.katana");
                map.put("notification_id", "");
                map.put("category", category);
                map.put("sub_category", subcategory);
                map.put("notification_id", notification_id);
                // The spinner stays up while ShareTrackAPI runs in the background; cancel and
                // error instead just close the sheet.
                showProgress();
                ShareTrackAPI shareTrackAPI = new ShareTrackAPI(SocialShare.this, map);
                shareTrackAPI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onCancel() {
                Log.e("", "Fb onCancel");
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("", "Fb onError");
                finish();
            }
        }, 90);

        // A photo share needs both a bitmap and the Facebook app package; without either, the link
        // form is used with the content as quote and url parsed as the link.
        if (image != null && checkFbInstalled()) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .setUserGenerated(true)
                    .setCaption(contentText)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(contentText)
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(content);
        }

    }

    // Escapes a value for use inside a JSON string literal (without the surrounding quotes)
    private static String jsonEscape(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Shows the spinner and queues a POST on the shared Volley queue; the token and member ID come
     * from "linkedin_user_info" when the request is sent, not when it is built.
     */
    private void shareLinkedin() {

        showProgress();

        try {
            RequestQueue queue = DralalixAppApplication.getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST, lnkedinShareUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LOG_VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error closes the progress dialog first, then picks a response by HTTP
                    // status.
                    Log.e("LOG_VOLLEY", error.toString());
                    dismissProgressbar();
                    // A 409 is shown to the user as already-posted content, and the sheet closes
                    // when they tap Ok.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SocialShare.this, R.style.AlertDialogTheme);
                        builder.setMessage("Content has already been posted. Please try again later.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog mdialog = builder.show();
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        // A 401 wipes the stored LinkedIn data, so the next tap finds no expiry
                        // and opens LInkedinAuth again.
                        clearSession();
                        finish();
                    } else {
                        finish();
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    SharedPreferences preferences = getSharedPreferences("linkedin_user_info", MODE_PRIVATE);
                    String acessToken = preferences.getString("accessToken", "");
                    String id = preferences.getString("id", "");
                    // Built by hand from the stored person ID; the user text goes through
                    // jsonEscape so quotes or newlines in content, url or title keep the JSON
                    // valid.
                    String data1 = "{\"author\": \"urn:li:person:" + preferences.getString("id", "") + "\"," +
                            "\"lifecycleState\": \"PUBLISHED\"," +
                            "\"specificContent\": {" +
                            "\"com.linkedin.ugc.ShareContent\": {\"shareCommentary\": {\"text\": \"" + jsonEscape(contentText) + "\" },\"shareMediaCategory\": \"ARTICLE\"," +
                            "\"media\": [ {\"status\": \"READY\",\"description\": {\"text\": \"" + jsonEscape(contentText) + "\"},\"originalUrl\": \"" + jsonEscape(url) + "\",\"title\": {\"text\": \"" + jsonEscape(title) + "\" } } ]  } }," +
                            "\"visibility\": {\"com.linkedin.ugc.MemberNetworkVisibility\": \"PUBLIC\" } } ";

                    // Encoded as UTF-8 to match the charset in getBodyContentType.
                    return data1 == null ? null : data1.getBytes(StandardCharsets.UTF_8);


                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    SharedPreferences preferences = getSharedPreferences("linkedin_user_info", MODE_PRIVATE);
                    String acessToken = preferences.getString("accessToken", "");
                    String id = preferences.getString("id", "");
                    // Bearer token from the stored access token, plus the Rest.li protocol header
                    // the ugcPosts endpoint is called with.
                    params.put("Authorization", "Bearer " + preferences.getString("accessToken", ""));
                    params.put("Accept", "application/json");
                    params.put("Content-type", "application/json");
                    params.put("X-Restli-Protocol-Version", "2.0.0");
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // The parsed result is the status code as text, for example "201", which the
                    // success listener only logs.
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);


                    }
                    // A 201 status counts as a posted share, and it is reported to ShareTrackAPI
                    // with status "1" and LinkedIn as the source. Any other status goes to the
                    // else branch, which hands the reply body's "message" back to the caller.
                    if (response.statusCode == 201) {
                        final HashMap<String, String> map = new HashMap<>();
                        map.put("status", "1");
                        map.put("source", "Linkedin");
                        map.put("source_bundle_id", "com.linkedin.android");
                        map.put("category", category);
                        map.put("sub_category", subcategory);
                        map.put("notification_id", notification_id);
                        ShareTrackAPI shareTrackAPI = new ShareTrackAPI(SocialShare.this, map);
                        shareTrackAPI.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
                            dismissProgressbar();
                            Intent mIntent = new Intent();
                            mIntent.putExtra("message", jsonObject.optString("message", ""));
                            setResult(RESULT_OK, mIntent);
                            finish();

                        } catch (Exception e) {

                        }

                    }
                    // Cache headers come from the HTTP response, as with Volley's stock requests.
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            queue.add(sr);

        } catch (Exception e) {
            Log.e("", e.getLocalizedMessage() + "");
        }
    }


    /**
     * Looks up the Facebook app package; NameNotFoundException is read as not installed and yields
     * false.
     */
    public Boolean checkFbInstalled() {
        PackageManager pkManager = this.getPackageManager();
        boolean app_installed;
        try {
            PackageInfo info = pkManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Binds the four target labels and their tappable layouts; onCreate uses them straight after
     * this call.
     */
    private void init() {
        facebooktextView = (TextView) findViewById(R.id.share_facebookTextView);
        twittertextView = (TextView) findViewById(R.id.share_twitterTextView);
        linkedintextView = (TextView) findViewById(R.id.share_linkedinTextView);
        otherTextView = (TextView) findViewById(R.id.share_othersTextView);
        facebookLayout = (RelativeLayout) findViewById(R.id.share_facebookLayout);
        twitterLayout = (RelativeLayout) findViewById(R.id.share_twitterLayout);
        linkedinLayout = (RelativeLayout) findViewById(R.id.share_linkedinLayout);
        othersLayout = (RelativeLayout) findViewById(R.id.share_othersLayout);
    }

    private String getAccessToken() {
        String acesstoken = "";
        SharedPreferences preferences = getSharedPreferences("linkedin_user_info", MODE_PRIVATE);
        acesstoken = preferences.getString("accessToken", "");
        return acesstoken;
    }

    /**
     * Removes every key in "linkedin_user_info", token, ID and expiry alike; commit writes it
     * before the activity finishes.
     */
    private void clearSession() {
        SharedPreferences preferences = getSharedPreferences("linkedin_user_info", MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * Treats "expires" as epoch milliseconds: a missing key reads as 0 and is invalid, and any
     * value still later than the current time counts as valid.
     */
    private boolean isValidAccessToken() {
        boolean isValidToken = false;
        SharedPreferences preferences = getSharedPreferences("linkedin_user_info", MODE_PRIVATE);
        Long expires_in = preferences.getLong("expires", 0);
        if (expires_in != 0) {
            try {
                long currentTime = System.currentTimeMillis();
                if (expires_in > currentTime) {
                    isValidToken = true;
                }
            } catch (Exception e) {
            }
        }
        return isValidToken;
    }

    /**
     * Creates one dialog lazily and reuses it, so repeated calls show the same instance; it is
     * cancelable, so a user can dismiss it without ending the activity.
     */
    private void showProgress() {

            if (progressDialog == null)
                progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(true);

            progressDialog.setMessage("Loading");
            progressDialog.show();


    }

    /**
     * Checks for null and for a visible dialog, so calling it before any dialog exists, or after
     * it is gone, does nothing.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }
}
