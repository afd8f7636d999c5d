/*
 * onClick checks the connection, then launches the camera, the picker or the skip.
 * onActivityResult turns the result into a bitmap, shows the preview and gives it to
 * AgeDataModel.authAPI. uploadImage PUTs the JPEG, and on success reports it through
 * imageStatusAPI(true). SharedPref is initialised in onCreate before uploadImage reads the stored
 * user id and token. showProgress and dismissProgressbar share one dialog.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * My Age photo step, opened after the consent (extra "agree"), from the questionnaire's skip
 * option and from the score screen's redo. The user takes a photo with the camera or picks one;
 * the picture goes through AgeDataModel.authAPI(.., "photo", bitmap), which calls uploadImage,
 * and the upload's status (imageStatusAPI) leads to the questionnaire. Skipping sends the status
 * without a picture.
 */
public class PhotoTakeUploadingActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    /**
     * Request codes that tell the two results apart in onActivityResult; they only need to differ.
     */
    private static final int TAKE_PHOTO = 7001;
    private static final int PICK_PHOTO = 7002;

    private Context mContext;
    private ImageView photoPreview;
    private AgeDataModel ageDataModel;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_take_uploading);
        mContext = this;
        SharedPref.init(mContext);
        // The model receives this activity both as its context and as its second argument.
        ageDataModel = new AgeDataModel(mContext, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.customToolbarTitle);
        title.setTypeface(fontUtils.getAppBoldFont());
        title.setText(getString(R.string.my_age_photo));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // finishAffinity closes this activity and those below it in the task, so Back from the
        // main screen does not return to the photo flow.
        toolbar.setNavigationOnClickListener(v -> {
            startActivity(new Intent(mContext, SlidingMainActivity.class));
            finishAffinity();
        });

        photoPreview = findViewById(R.id.photoPreview);
        TextView takePhoto = findViewById(R.id.takePhoto);
        TextView choosePhoto = findViewById(R.id.choosePhoto);
        TextView skipPhoto = findViewById(R.id.skipPhoto);
        takePhoto.setTypeface(fontUtils.getAppBoldFont());
        choosePhoto.setTypeface(fontUtils.getAppBoldFont());
        skipPhoto.setTypeface(fontUtils.getAppRegularFont());
        takePhoto.setOnClickListener(this);
        choosePhoto.setOnClickListener(this);
        skipPhoto.setOnClickListener(this);
        Utils.announce(title, title.getText().toString());
    }

    @Override
    public void onClick(View view) {
        // The check guards all three buttons, skip included, since skip also calls the server.
        if (!Utils.isConnected(mContext)) {
            Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        if (view.getId() == R.id.takePhoto) {
            // With no EXTRA_OUTPUT the camera returns only a small thumbnail in the result extras,
            // which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        } else if (view.getId() == R.id.choosePhoto) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_PHOTO);
        } else if (view.getId() == R.id.skipPhoto) {
            ageDataModel.imageStatusAPI(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns silently, with no toast.
        if (resultCode != RESULT_OK || data == null)
            return;
        Bitmap bitmap = null;
        if (requestCode == TAKE_PHOTO && data.getExtras() != null) {
            // The camera hands back its thumbnail under "data".
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == PICK_PHOTO && data.getData() != null) {
            // The picked image is decoded at full size, with no down-sampling.
            bitmap = decode(data.getData());
        }
        // A missing camera thumbnail and a failed decode both end here.
        if (bitmap == null) {
            Toast.makeText(mContext, getString(R.string.photo_not_read), Toast.LENGTH_SHORT).show();
            return;
        }
        // The preview is set before the upload starts.
        photoPreview.setImageBitmap(bitmap);
        ageDataModel.authAPI(mContext, "photo", bitmap);
    }

    private Bitmap decode(Uri uri) {
        // Try-with-resources closes the stream; any exception, such as an unreadable Uri, gives
        // null and so the toast.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the picture as JPEG to the age service's image of the user (the path PhotoScoreActivity
     * reads it back from), then reports the upload with imageStatusAPI(true).
     */
    public void uploadImage(Bitmap bitmap) {
        showProgress();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The bytes are encoded once and returned by getBody on every send, retries included.
        final byte[] jpeg = out.toByteArray();
        SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info", MODE_PRIVATE);
        // The path is v2/o/{org id}/a/{app id}/u/{user id}/image, with the org and app ids
        // decrypted from the "save_config_info" preferences.
        String url = Config.IMAGE_LAPETUS_URL + "v2/o/" + Utils.decrypt(prefs.getString("lapetus_org_id_key", ""))
                + "/a/" + Utils.decrypt(prefs.getString("lapetus_app_id_key", "")) + "/u/" + SharedPref.read("LAPETUS_USER_ID", "") + "/image";
        DralalixAppApplication.getRequestQueue().add(new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressbar();
                // Only success moves on; the error path shows a toast and leaves the user on this
                // screen to try again.
                ageDataModel.imageStatusAPI(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressbar();
                Toast.makeText(mContext, getString(R.string.photo_not_uploaded), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                return jpeg;
            }

            @Override
            public String getBodyContentType() {
                return "image/jpeg";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The stored token goes as-is in the authorization header and is the only header
                // sent.
                headers.put("authorization", SharedPref.read("LAPETUS_AUTH_TOKEN", ""));
                return headers;
            }
        });
    }

    private void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
