/*
 * Shows a bottom-anchored options sheet for one challenge, built from its JSON details, with rows
 * to view details, switch notifications for that challenge, and quit it. The notification switch
 * state lives in the "challenge_toggle" preferences, keyed by the challenge id. init reads it once
 * and toggle rewrites it. Quitting goes through a confirmation alert, then QuitChallengeAPI, which
 * runs POST on a background thread and handles the reply on the UI thread. On success it logs an
 * event and finishes the host activity. init must run after setContentView in onCreate, because it
 * looks up views in the inflated layout.
 */
package com.dralalix.sureifylib.slidemenu.challenges.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.challenges.main.ChallengeViewDetails;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myLife.main.MyLifeEvents;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ChallengeOptions extends Dialog {
	private Animation slideup, slidedown;
	private View mFrontView;
	private Activity c;
	FontUtil fontUtils;

	private TextView mChallengeOptions, mViewDetails, mChallengeNotifications,
			mQuitChallenge, mCancel;
	private Display display;
	private Point size;

	private ImageView mToggle;
	private RelativeLayout mChallengeNotificationsLayout;
	private View quitLine;
	/**
	 * mToggleVal mirrors the switch image: true means notifications are on. showQuit and
	 * isUserChallenge can each hide the quit row. fromDashboard makes a successful quit ask the
	 * dashboard to reload.
	 */
	private boolean mToggleVal, isUserChallenge, fromDashboard, showQuit;
	private Resources mRes;

	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSharedNotificationChallenges;
	private JSONObject mEventDetails, mCompleteChallengeInfo;

	/**
	 * CHALLENGE_ID names the JSON field whose value is both the per-challenge preference key and
	 * the challenge_id sent when quitting.
	 */
	String CHALLENGE_ID = "challenge_id", QUIT = "quit";
	private boolean isPRChallenge = false;
	private String CHALLENGE_TOGGLE = "challenge_toggle";

	/**
	 * With this constructor mEventDetails stays null, so the preference lookup in init lands in
	 * its catch and the toggle starts on. showQuit stays false, which hides the quit row.
	 */
	public ChallengeOptions(Activity a) {
		super(new ContextThemeWrapper(a, R.style.DialogSlideAnimFullScreen),
				android.R.style.Theme_Light);
		getWindow().setGravity(Gravity.BOTTOM);
		this.c = a;
		this.fontUtils = new FontUtil(a);
	}

	/**
	 * Only the activity and mEventDetails are kept here. The quit flags keep their false defaults,
	 * so the quit row is hidden.
	 */
	public ChallengeOptions(Activity a, JSONObject mEventDetails,
			MyLifeEvents.GetLifeEvents event, boolean isPRChallenge) {
		super(new ContextThemeWrapper(a, R.style.DialogSlideAnim));
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.c = a;
		this.mEventDetails = mEventDetails;
		this.fontUtils = new FontUtil(a);
	}

	/**
	 * completeChallengeInfo is what the view-details row passes to ChallengeViewDetails as a
	 * string extra.
	 */
	public ChallengeOptions(Activity a, JSONObject mEventDetails,
			boolean isUserChallenge, boolean isPRChallenge,
			JSONObject completeChallengeInfo, boolean fromDashboard, boolean showQuit) {
		super(new ContextThemeWrapper(a, R.style.DialogSlideAnimFullScreen),
				android.R.style.Theme_Light);
		getWindow().setGravity(Gravity.BOTTOM);
		this.c = a;
		this.mEventDetails = mEventDetails;
		this.isUserChallenge = isUserChallenge;
		this.isPRChallenge = isPRChallenge;
		this.fromDashboard = fromDashboard;
		this.mCompleteChallengeInfo = completeChallengeInfo;
		this.showQuit = showQuit;
		this.fontUtils = new FontUtil(a);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mFrontView = c.getLayoutInflater().inflate(
				R.layout.dialog_challenge_options, null);

		slideup = AnimationUtils.loadAnimation(c, R.anim.slide_up_dialog);
		slidedown = AnimationUtils.loadAnimation(c, R.anim.slide_down_dialog);

		Window window = getWindow();
		// The width is fixed at 335dp converted to device pixels, and the height follows the
		// content.
		window.setLayout(
				(int) Utils.convertDpToPixel(335.0F, c),
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		// setting content of front view
		mFrontView.startAnimation(slideup);
		setContentView(mFrontView);

		// The transparent window background leaves only the inflated layout's own background
		// visible around the sheet.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// init runs last because findViewById only finds views once the content view is set.
		init();
	}

	private void init() {
		display = c.getWindowManager().getDefaultDisplay();
		size = new Point();

		display.getSize(size);

		mRes = c.getResources();

		// The switch starts on; the stored preference check below may turn it off.
		mToggleVal = true;
		// Mode 0 is Context.MODE_PRIVATE.
		mSharedNotificationChallenges = c.getSharedPreferences(CHALLENGE_TOGGLE,
				0);
		mEditor = mSharedNotificationChallenges.edit();

		mChallengeOptions = (TextView) findViewById(R.id.challengeOptions);
		mViewDetails = (TextView) findViewById(R.id.viewDetails);
		mChallengeNotifications = (TextView) findViewById(R.id.challengeNotifications);
		mQuitChallenge = (TextView) findViewById(R.id.quitChallenge);
		mCancel = (TextView) findViewById(R.id.cancel);
		mChallengeNotificationsLayout = (RelativeLayout) findViewById(R.id.challengeNotificationsLayout);

		mToggle = (ImageView) findViewById(R.id.toggle);
		quitLine = findViewById(R.id.quitChallengeLineView);

		mToggle.setImageBitmap(BitmapFactory.decodeResource(mRes,
				R.drawable.toggle_on));

		mChallengeOptions.setTypeface(fontUtils.getAppBoldFont());
		mViewDetails.setTypeface(fontUtils.getAppRegularFont());
		mChallengeNotifications.setTypeface(fontUtils.getAppRegularFont());
		mQuitChallenge.setTypeface(fontUtils.getAppRegularFont());
		mCancel.setTypeface(fontUtils.getAppBoldFont());

		// showQuit hides both the quit row and its divider line. The isUserChallenge check at the
		// end of init hides only the row.
		if (!showQuit) {
			mQuitChallenge.setVisibility(View.GONE);
			quitLine.setVisibility(View.GONE);
		}

		// The switch icon and its whole row both call toggle, so either tap flips the same state.
		mToggle.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				toggle();
			}
		});

		mChallengeNotificationsLayout
				.setOnClickListener(new OnSingleClickListener() {

					@Override
					public void onSingleClick(View v) {
						toggle();
					}
				});

		// A stored true under the challenge id means notifications were turned off earlier.
		// The toggle is then shown as off without logging an event. If
		// the id lookup throws, the toggle stays on.
		try {
			if (!mSharedNotificationChallenges.getBoolean(
					mEventDetails.getString(CHALLENGE_ID), false)) {

			} else {
				mToggleVal = false;
				mToggle.setImageBitmap(BitmapFactory.decodeResource(mRes,
						R.drawable.toggle_off));
			}
		} catch (Exception e) {
		}

		mViewDetails.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					// When offline the tap does nothing. Otherwise an event is logged from the
					// challenge name, e.g. name "Walk" logs "viewed_Walk_details".
					if (Utils.isConnected(c)) {
						new DataController(c).saveEvent("viewed_"
								+ mEventDetails.getString("name") + "_details");
						Intent intent = new Intent(c,
								ChallengeViewDetails.class);
						intent.putExtra("json_object_string",
								mCompleteChallengeInfo.toString());
						c.startActivity(intent);
					}
				} catch (Exception e) {
					// Any failure, such as a null mEventDetails or mCompleteChallengeInfo, shows
					// the alert only while connected.
					if (Utils.isConnected(c))
						Utils.techDifficultiesAlert(c);
				}
			}
		});

		mCancel.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// Cancel plays the slide-down animation first and dismisses only when it ends, via
				// onBackPressed.
				slidedown.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						onBackPressed();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				mFrontView.setAnimation(slidedown);
				mFrontView.startAnimation(slidedown);
			}
		});

		mQuitChallenge.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.AlertDialogTheme);
				builder.setTitle("Are you sure?");
				builder.setMessage("Do you want to quit this challenge and your progress towards points?");
				builder.setPositiveButton("I'm sure",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								quitChallenge();
							}
						});
				builder.setNegativeButton("No, cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				dismiss();
			}
		});

		if (!isUserChallenge) {
			mQuitChallenge.setVisibility(View.GONE);
		}
	}

	/**
	 * Turning off logs an event and stores true under the challenge id. Turning on logs an event
	 * and removes the key, so a missing key means on, matching the false default read in init. The
	 * finally block flips mToggleVal and commits even when the try throws part-way.
	 */
	private void toggle() {
		try {
			if (mToggleVal) {
				new DataController(c.getApplicationContext())
						.saveEvent("challenges_notifications_disabled");
				mToggle.setImageBitmap(BitmapFactory.decodeResource(mRes,
						R.drawable.toggle_off));
				mEditor.putBoolean(mEventDetails.getString(CHALLENGE_ID), true);
			} else {
				new DataController(c.getApplicationContext())
						.saveEvent("challenges_notifications_enabled");
				mToggle.setImageBitmap(BitmapFactory.decodeResource(mRes,
						R.drawable.toggle_on));
				mEditor.remove(mEventDetails.getString(CHALLENGE_ID));
			}
		} catch (Exception e) {

		} finally {
			mToggleVal = !mToggleVal;
			mEditor.commit();
		}
	}

	/**
	 * A missing field throws and stops the filling, so the map then holds only the entries put
	 * before it.
	 */
	private HashMap<String, String> addParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("life_event_id", mEventDetails.getString("fb_group_id"));
			params.put("life_event_category_id",
					mEventDetails.getString("fb_category_id"));
			params.put("id", mEventDetails.getString("id"));
			params.put("user_life_event_id",
					mEventDetails.getString("user_life_event_id"));
		} catch (Exception e) {
		}
		return params;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Back dismisses at once, without the slide-down animation that Cancel plays.
	 */
	@Override
	public void onBackPressed() {
		dismiss();
	}

	/**
	 * onPreExecute shows a non-cancelable progress dialog on the UI thread. Each path through
	 * onPostExecute dismisses it, including the catch.
	 */
	private class QuitChallengeAPI extends AsyncTask<String, Void, String> {
		ProgressDialog progress;

		@Override
		protected String doInBackground(String... urls) {
			return POST(urls[0]);
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(c, R.style.MyAlertDialogStyle);
			progress.setMessage("Loading");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected void onPostExecute(final String result) {
			try {
				// null means POST threw, for example on a network failure.
				if (result == null) {
					progress.dismiss();
					Utils.techDifficultiesAlert(c);
				} else {
					// A body that is not JSON throws here and ends in
					// the catch below.
					JSONObject jresult = new JSONObject(result);
					// A reply carrying a "type" key counts as success. Any other reply is read as
					// an error body.
					if ((jresult.has("type"))) {
						new DataController(c.getApplicationContext())
								.saveEvent("quit_"
										+ mEventDetails.getString("name"));
						progress.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.AlertDialogTheme);
						builder.setMessage("If this challenge didn't work for you, try another one, or review your personal goals to increase your activity, and earning potential!");
						builder.setPositiveButton("Thanks",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Returning from a dashboard sets reloadDashboard in
										// "user_details" so the dashboard knows to reload.
										if (fromDashboard) {
											SharedPreferences.Editor editor = c
													.getSharedPreferences(
															"user_details",
															Context.MODE_PRIVATE)
													.edit();
											editor.putBoolean(
													"reloadDashboard", true);
											editor.commit();
										}
										// This sheet is dismissed and the host activity finished,
										// closing the challenge screen after the quit.
										dismiss();
										c.finish();
										onBackPressed();
									}
								});
						builder.setCancelable(false);
						builder.show();
					} else {
						progress.dismiss();
						Toast.makeText(c, "Something went wrong",
								Toast.LENGTH_SHORT).show();
						// If the reply has no "errors" array, this throws after the toast and ends
						// in the catch, which logs it.
						if (new JSONObject(result).getJSONArray("errors")
								.getJSONObject(0).getString("detail")
								.equals("Invalid Access Token")) {
							// An "Invalid Access Token" detail in the first error clears the app's
							// stored preferences.
							Utils.clearAppSharedPreferences(c);
						}
					}
				}
			} catch (Exception ex) {
				progress.dismiss();

				// The stack trace is sent through ErrorEventLog on the thread-pool executor, so it
				// does not wait behind other tasks on the serial AsyncTask executor.
				String message = Log.getStackTraceString(ex);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("source", "Challenges Options");
				params.put("message", message);

				ErrorEventLog errorEventLog = new ErrorEventLog(c, params,
						true);
				errorEventLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"");
			}
		}
	}

	private void quitChallenge() {
		// The challenge id for the request is read inside POST from mEventDetails.
		new QuitChallengeAPI().execute(Config.CLIENT_USER_CHALLENGES);
	}

	/**
	 * Runs on the AsyncTask background thread. Returns the response body, "Did not work!" when the
	 * entity has no stream, or null when anything throws.
	 */
	public String POST(String url) {
		InputStream inputStream = null;
		HttpClient httpclient = null;
		// The result stays "" only if the stream read returns nothing. Otherwise it becomes the
		// body, "Did not work!", or null.
		String result = "";
		try {
			// The service credentials and organization values come from "save_config_info" in the
			// library's app context. The user token comes from "user_details" below.
			SharedPreferences saveConfigInfoPreferences = DralalixLib.applicationConfig.getAppContext()
					.getSharedPreferences("save_config_info",
							Context.MODE_PRIVATE);
			// 1. create HttpClient
			httpclient = new DefaultHttpClient();

			// 2. make POST request to the given URL
			HttpPost httpPost = new HttpPost(url);

			String json = "";

			// 3. build jsonObject
			JSONObject jsonObject = new JSONObject();
			// On a fresh JSONObject, accumulate simply puts each key once.
			jsonObject
					.accumulate(
							"service_username",
							Utils.decrypt(saveConfigInfoPreferences.getString(
									"auth_id_key", "")));
			jsonObject.accumulate(
					"service_password",
					Utils.decrypt(saveConfigInfoPreferences.getString(
							"auth_password_key", "")));
			jsonObject.accumulate("quit", true);
			// A null mEventDetails or a missing challenge_id throws here, so POST returns null
			// before any request is sent.
			jsonObject.accumulate("challenge_id",
					mEventDetails.getString(CHALLENGE_ID));

			// 4. convert JSONObject to JSON to String
			json = jsonObject.toString();

			// 5. set json to StringEntity
			StringEntity se = new StringEntity(json);

			// 6. set httpPost Entity
			httpPost.setEntity(se);

			SharedPreferences pref = c.getSharedPreferences(
					"user_details", Context.MODE_PRIVATE);

			// 7. Set some headers to inform server about the type of the
			// content
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			// The user's access token goes in its own header, separate from the service
			// credentials.
			httpPost.setHeader("access-token",
					Utils.decrypt(pref.getString("access_token", "")));
			// Standard HTTP Basic auth: Base64 of "username:password". NO_WRAP keeps the encoded
			// value free of line breaks that would corrupt the header.
			httpPost.setHeader(
					"Authorization",
					"Basic "
							+ Base64.encodeToString(
									(Utils.decrypt(saveConfigInfoPreferences
											.getString(
													"auth_id_key",
													""))
											+ ":" + Utils.decrypt(saveConfigInfoPreferences
											.getString(
													"auth_password_key",
													""))).getBytes(),
									Base64.NO_WRAP));
			httpPost.setHeader(
					"organization_id",
					Utils.decrypt(saveConfigInfoPreferences.getString(
							"organization_id_key", "")));
			httpPost.setHeader(
					"organization_access_token",
					Utils.decrypt(saveConfigInfoPreferences.getString(
							"organization_access_token_key", "")));

			// 8. Execute POST request to the given URL
			HttpResponse httpResponse = httpclient.execute(httpPost);

			// 9. receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();

			// 10. convert inputstream to string
			if (inputStream != null)
				result = Utils.convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			// Any failure, including a bad response or stream error, maps to null, which
			// onPostExecute treats as a technical difficulty.
			result = null;
		} finally {
			// Shutting down the connection manager releases the client's connections whether the
			// request succeeded or threw.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		// 11. return result
		return result;
	}
}
