/*
 * Shows one challenge participant's card and lets the user mark or unmark that participant as a
 * favourite. onCreate reads the participant and display settings from the launching Intent and
 * fills in the avatar or initials, the name, and the star. For competitive challenges it also
 * fills in the rank and a percentage progress bar. Tapping the star opens a blocking dialog and
 * sends an add or remove request through Retrofit. The star and the isFavorite flag change only
 * when the server answers with status "200", and the dialog closes on every outcome.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragmentActivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.http.retrofit.RetroServiceManager;
import com.dralalix.sureifylib.http.retrofit.DralalixAPIClient;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.CropCircleTransformation;
import com.dralalix.sureifylib.utils.UIUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ParticipantFavoriteActivity extends DralalixFragmentActivity {
    FontUtil fontUtil;
    Participant participant;
    /**
     * Tells favoriteParticipant whether to send the add or the remove request; it is flipped only
     * after a confirmed server response.
     */
    boolean isFavorite = false;
    ChallengeDetailViewActivity.ChallengeType challengeType = ChallengeDetailViewActivity.ChallengeType.NORMAL;
    /**
     * Divisor for the completion percentage; it stays 1 unless the Intent supplies "target".
     */
    int goalTarget = 1;
    int progress = 0;
    boolean isinProgress = false;
    /**
     * When true, the star cannot be tapped and its accessibility text has no "button" suffix.
     */
    Boolean isHistory = false;
    private ProgressDialog progressDialog;
    ImageView closeButton;
    ImageView imageView;
    ImageView rateimageView;
    FrameLayout rateLayout;
    RelativeLayout rankLayout;
    RelativeLayout noImageLayout;
    TextView shorNameTextView;
    TextView participantName;
    TextView info;

    ProgressBar progressBar;
    TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colour the status bar with the theme's primary colour
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary, this, R.color.colorPrimary));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setTheme(R.style.Theme_DralalixTransparentCompact);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every extra read here must be in place before the layout is filled below; "participant"
        // must hold Participant JSON, since it is dereferenced without a null check until the
        // avatar step.
        goalTarget = getIntent().getIntExtra("target", 1);
        isinProgress = getIntent().getBooleanExtra("isinprogress", false);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        fontUtil = new FontUtil(this);
        participant = new Gson().fromJson(getIntent().getStringExtra("participant"), Participant.class);
        isFavorite = getIntent().getBooleanExtra("isfavorite", false);
        // Without a "challengetype" extra this is null, so neither branch below runs and the
        // progress views stay hidden.
        challengeType = (ChallengeDetailViewActivity.ChallengeType) getIntent().getSerializableExtra("challengetype");
        setContentView(R.layout.activity_challenge_favorite);
        closeButton = (ImageView) findViewById(R.id.participantClose);
        // The result tells the caller the screen closed normally, whatever happened to the
        // favourite state.
        closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent returnTextIntent = new Intent();
                returnTextIntent.putExtra("isDownloading", true);
                setResult(Activity.RESULT_OK, returnTextIntent);
                finish();
            }
        });

        imageView = (ImageView) findViewById(R.id.participantImageview);
        rateimageView = (ImageView) findViewById(R.id.favoriteStar);
        rateLayout = (FrameLayout) findViewById(R.id.imageFrameLayout);
        rankLayout = (RelativeLayout) findViewById(R.id.rankLayout);
        // Only non-history screens get a star tap handler; the dialog is shown first so it covers
        // the whole network round trip.
        if (!isHistory)
            rateLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showProgress();
                    favoriteParticipant();
                }
            });

        noImageLayout = (RelativeLayout) findViewById(R.id.participantnoimageview);
        shorNameTextView = (TextView) findViewById(R.id.participantshortName);
        participantName = (TextView) findViewById(R.id.participantName);
        info = (TextView) findViewById(R.id.participantInfo);

        progressText = (TextView) findViewById(R.id.progress);
        progressBar = (ProgressBar) findViewById(R.id.progressbarView);

        progressText.setTypeface(fontUtil.getAppRegularFont());
        // Hidden by default; only the competitive branch makes the bar and text visible.
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        if (challengeType == ChallengeDetailViewActivity.ChallengeType.COMPITITIVE) {
            // The server may send the literal text "null"; a value that does not parse is ignored
            // and progress stays 0.
            if (participant.user_activity != null && !participant.user_activity.trim().equalsIgnoreCase("null")) {
                try {
                    progress = Integer.parseInt(participant.user_activity);
                } catch (Exception e) {

                }
            }

            // "null", "<null>" and the empty string all count as no rank and show "--".
            if (participant.rank != null && !participant.rank.equalsIgnoreCase("null") && !participant.rank.equalsIgnoreCase("") && !participant.rank.equalsIgnoreCase("<null>")) {
                info.setText("Rank " + participant.rank);
                rankLayout.setContentDescription("Rank "+participant.rank);
            } else {
                info.setText("--");
                rankLayout.setContentDescription("Rank "+"undefined");
            }
            // Float division, so 45 of 60 gives 75 and "75% complete". 90 of 60 gives 150, which
            // is clamped to 100. With a target of 0 and progress 0 the result is NaN, which casts
            // to 0.
            int percent = (int) (progress * 100.0F / goalTarget);
            if (percent > 100) percent = 100;

            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(percent + "% complete");
            // Appends to the rank description set just above, so screen readers hear the rank and
            // the percentage together.
            rankLayout.setContentDescription(rankLayout.getContentDescription()+" \n "+percent+"% complete");
            // A met goal uses max 1 and progress 1 so the bar is full and green regardless of
            // overshoot. Below target, the bar is red when "isinprogress" was false and blue when
            // it was true.
            if (progress >= goalTarget) {
                progressBar.setMax(1);
                progressBar.setProgress(1);

                Drawable drawable1 = getResources().getDrawable(R.drawable.progress_rounded_green, getTheme());
                progressBar.setProgressDrawable(drawable1);
            } else if (!isinProgress) {
                progressBar.setMax(goalTarget);
                progressBar.setProgress(progress);

                Drawable drawable1 = getResources().getDrawable(R.drawable.progress_rounded_red, getTheme());
                progressBar.setProgressDrawable(drawable1);
            } else {
                progressBar.setMax(goalTarget);
                progressBar.setProgress(progress);
                Drawable drawable1 = getResources().getDrawable(R.drawable.progress_rounded_blue, getTheme());
                progressBar.setProgressDrawable(drawable1);
            }

        } else if (challengeType == ChallengeDetailViewActivity.ChallengeType.COMMUNITY) {


            // Community challenges show no rank or progress, only a generic accessibility label.
            rankLayout.setContentDescription("Challenge participant");
        }

        shorNameTextView.setTypeface(fontUtil.getAppRegularFont());
        participantName.setTypeface(fontUtil.getAppRegularFont());
        info.setTypeface(fontUtil.getAppRegularFont());

        // With a usable picture URL, Picasso loads it as a circular crop and the initials view is
        // hidden. Otherwise the image is hidden and the initials are shown instead.
        if (participant != null && participant.profile_pic != null && !participant.profile_pic.trim().equalsIgnoreCase("")) {
            Picasso.get()
                    .load(participant.profile_pic)
                    .transform(new CropCircleTransformation())
                    .into(imageView);
            noImageLayout.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            // Builds initials such as "A L" for Ann Lee; the last initial is left off when the
            // last name is null or empty.
            shorNameTextView.setText(
                    participant.first_name.substring(0, 1)
                            + " "
                            + ((participant.last_name != null && participant.last_name.length() > 0) ? participant.last_name.substring(0, 1) : ""));

        }
        // Shows "Ann Lee." with a trailing period, or just the first name and a space when there
        // is no last name.
        if (participant.last_name != null)
            participantName.setText(participant.first_name + " " + participant.last_name + ".");
        else
            participantName.setText(participant.first_name + " ");
        // Sets the gold or grey star and its accessibility text from the state passed in. The
        // "button" suffix appears only when tapping is enabled.
        if (isFavorite) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_star_gold, getTheme());
            rateimageView.setImageDrawable(drawable1);
            rateLayout.setContentDescription(participantName.getText().toString() + "\n Favorite participant ");
            if (!isHistory)
                rateLayout.setContentDescription(participantName.getText().toString() + "\n Favorite participant " + " \n button");

        } else {
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_star_grey, getTheme());
            rateimageView.setImageDrawable(drawable1);
            rateLayout.setContentDescription(participantName.getText().toString() + " unfavorite participant ");
            if (!isHistory)
                rateLayout.setContentDescription(participantName.getText().toString() + " unfavorite participant " + " \n button");

        }
        // Analytics failures are swallowed so they cannot stop the screen from opening.
        try {
            DataController dataController = new DataController(getApplicationContext());
            dataController.saveEvent("viewed_participant_" + participant.first_name + " " + participant.last_name + ".");

        } catch (Exception e) {
        }
    }

    /**
     * Sends the toggle request for the shown participant and, on a confirmed success, flips
     * isFavorite and refreshes the star. It expects showProgress to have been called and always
     * ends by dismissing that dialog.
     */
    private void favoriteParticipant() {
        JSONObject requestObject = new JSONObject();
        try {


            // If user_id does not parse, the exception is swallowed and the request body is just
            // "{}".
            requestObject.put("favorite_user_id", Integer.parseInt(participant.user_id));


        } catch (Exception e) {
        }

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        Retrofit retrofit = RetroServiceManager.getRetrofitGet(null);
        DralalixAPIClient client = retrofit.create(DralalixAPIClient.class);
        RequestBody body = RequestBody.create(MEDIA_TYPE, requestObject.toString());
        // Both endpoints receive the same body; only the call chosen by the current isFavorite
        // differs.
        Call<ResponseBody> call = client.favoriteParticipant("application/json", body);
        // Already a favorite: the same request removes it instead
        if (isFavorite)
            call = client.deleteFavoriteParticipant("application/json", body);
        // Retrofit on Android runs these callbacks on the main thread, so views can be updated
        // directly here.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    try {
                        String s = responseBody.string();
                        JSONObject jsonObject = new JSONObject(s);
                        // optString also turns a numeric 200 into "200". A missing status defaults
                        // to "0" and leaves the favourite state unchanged.
                        if (jsonObject.optString("status", "0").equalsIgnoreCase("200")) {
                            // The flip happens only here, so a failed or rejected request leaves
                            // the star and flag as they were.
                            isFavorite = !isFavorite;
                            if (isFavorite) {
                                Drawable drawable1 = getResources().getDrawable(R.drawable.icon_star_gold, getTheme());
                                rateimageView.setImageDrawable(drawable1);
                                rateLayout.setContentDescription(participantName.getText().toString() + "\n Favorite participant ");
                                if (!isHistory)
                                    rateLayout.setContentDescription(participantName.getText().toString() + "\n Favorite participant " + " \n button");

                            } else {
                                Drawable drawable1 = getResources().getDrawable(R.drawable.icon_star_grey, getTheme());
                                rateimageView.setImageDrawable(drawable1);
                                rateLayout.setContentDescription(participantName.getText().toString() + " unfavorite participant ");
                                if (!isHistory)
                                    rateLayout.setContentDescription(participantName.getText().toString() + " unfavorite participant " + " \n button");

                            }
                            // Records an "added_..." or "removed_..." event matching the new
                            // state. The star drawable set earlier in this callback is set again
                            // here.
                            if (isFavorite) {

                                Drawable drawable1 = getResources().getDrawable(R.drawable.icon_star_gold, getTheme());
                                rateimageView.setImageDrawable(drawable1);
                                DataController dataController = new DataController(getApplicationContext());
                                dataController.saveEvent("added_" + participant.first_name + " " + participant.last_name + "._to_favorites");
                            } else {
                                Drawable drawable1 = getResources().getDrawable(R.drawable.icon_star_grey, getTheme());
                                rateimageView.setImageDrawable(drawable1);
                                DataController dataController = new DataController(getApplicationContext());
                                dataController.saveEvent("removed_" + participant.first_name + " " + participant.last_name + "._from_favorites");
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Reached even after a parsing exception, so the dialog never stays stuck on
                    // screen after a successful HTTP reply.
                    dismissProgressbar();
                } else {
                    // A non-2xx reply changes nothing except closing the dialog.
                    dismissProgressbar();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged; the favourite state is kept as it was.
                Log.d("Error", String.valueOf(t.getMessage()));
                dismissProgressbar();
            }
        });

    }

    /**
     * One dialog is created lazily and reused on later taps. Making it non-cancelable stops the
     * user from firing another request before this one finishes.
     */
    private void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * Checks isShowing so it can be called from any callback or from onDestroy without first
     * knowing the dialog's state.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps a dialog from outliving the activity window that
        // owns it, for example when the response arrives late.
        dismissProgressbar();
        super.onDestroy();
    }


}
