package com.dralalix.sureifylib.slidemenu.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.Custom.View.CustomViews;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.auth.signUp.SkipActivity;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.ui.UserPoliciesFragment;
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity;
import com.dralalix.sureifylib.slidemenu.rewards.Rewards;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard fragment that builds cards from server JSON (highlights, autopay, onboarding progress,
 * rewards), each in its own container.
 */
public class GraphDashboard extends DralalixFragment {

	Activity sma;
	View mPointsLayoutToolbar;
	LinearLayout mAutopayLayout, mCustomContentLayout, mRewardsLayout, mProgressLayout;
	ArrayList<AsyncTask> dashboardAsyncTasks;
	String[] activityNumber;


	private boolean alldone;


	/**
	 * Appends one highlight card per call without clearing mCustomContentLayout, so several
	 * highlights stack up. The other card builders clear their container first and keep a single
	 * card.
	 */
	private void createDahsboardHighlightLayout(final JSONObject object) throws JSONException {
		final View view = sma.getLayoutInflater().inflate(R.layout.highlight_popup, null);
		view.requestLayout();
		final LinearLayout highlightLayout = (LinearLayout) view.findViewById(R.id.highlightLayout);
		LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsMain.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
		layoutParamsMain.rightMargin = (int) Utils.convertDpToPixel(15, sma);
		layoutParamsMain.leftMargin = (int) Utils.convertDpToPixel(15, sma);
		highlightLayout.setLayoutParams(layoutParamsMain);
		highlightLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		final ImageView customImageView = (ImageView) view.findViewById(R.id.customImage);
		final ImageView expandImageView = (ImageView) view.findViewById(R.id.customExpandImage);
		final ImageView closeImageView = (ImageView) view.findViewById(R.id.closeImage);
		final TextView titleTV = (TextView) view.findViewById(R.id.title);
		titleTV.setTypeface(fontUtils.getAppBoldFont());
		final TextView descriptionTV = (TextView) view.findViewById(R.id.description);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());
		final TextView openArticleTv = (TextView) view.findViewById(R.id.openArticalTv);
		openArticleTv.setTypeface(fontUtils.getAppRegularFont());
		titleTV.setText(object.optString("title"));

		descriptionTV.setText(Html.fromHtml(object.optString("short_description")));

		Boolean hasClose = object.optBoolean("close_button");
		if (hasClose.equals(true)) {
			closeImageView.setVisibility(View.VISIBLE);
			closeImageView.setContentDescription("close");
			closeImageView.setAccessibilityTraversalAfter(highlightLayout.getId());

		} else
			closeImageView.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams =
				(LinearLayout.LayoutParams) descriptionTV.getLayoutParams();
		// The article button shows only for a non-empty title. Without it, the description gets a
		// 20dp bottom margin so the text is not flush with the card's edge.
		if (object.has("detail_button_title") && !object.getString("detail_button_title").isEmpty()) {
			openArticleTv.setVisibility(View.VISIBLE);
			openArticleTv.setText(object.optString("detail_button_title"));
			layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), 0);
			descriptionTV.setLayoutParams(layoutParams);
		} else {
			openArticleTv.setVisibility(View.GONE);
			layoutParams.setMargins(uiUtils.getPxFromDP(14), 0, uiUtils.getPxFromDP(16), uiUtils.getPxFromDP(20));
			descriptionTV.setLayoutParams(layoutParams);
		}

		expandImageView.setVisibility(View.GONE);
		// The whole card opens the details only when "is_view_details_allowed" is true. The expand
		// icon stands in for the article button when no button title exists, so the two never show
		// together.
		if (object.optBoolean("is_view_details_allowed")) {
			if (!object.has("detail_button_title") || (object.getString("detail_button_title")).isEmpty())
				expandImageView.setVisibility(View.VISIBLE);
			highlightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DataController(getActivity()).saveEvent("tapped_on_article_in_dashboard_highlights");
					openCustomContentInfoData(object);
				}
			});
		}

		// Each call overwrites the same key, so the last highlight with an id wins. A write
		// failure is swallowed so storage problems never stop the card from rendering.
		if (object.has("custom_content_id")) {
			try {
				SharedPref.write("LAPETUS_CUSTOM_CONTENT_ID", object.getString("custom_content_id"));
			} catch (Exception e) {
			}
		}

		// Only the first image entry is used. The placeholder is set first so the slot is not
		// blank while Glide loads the URL.
		if (object.has("image_urls")) {
			JSONArray imageUrls = object.optJSONArray("image_urls");
			if (imageUrls != null && imageUrls.length() != 0) {

				JSONObject jsonObject = imageUrls.optJSONObject(0);
				String url = jsonObject.optString("url");


				customImageView.setImageDrawable(sma.getResources().getDrawable(
						R.drawable.ic_image_area, sma.getTheme()));
				Glide.with(sma).load(url).into(customImageView);
			}
		}

		// Sends the highlight id with a fixed content type. optString yields "" when "id" is
		// absent.
		closeImageView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				HashMap<Object, Object> map = new HashMap<>();
				map.put("content_id", object.optString("id"));
				map.put("close", true);
				map.put("content_type", "91010");
				closeCustomContentItem(map);
			}
		});

		mCustomContentLayout.addView(view);
	}

	/**
	 * Clears mAutopayLayout first so repeated calls leave exactly one autopay card.
	 */
	private void createAutoPayEnabledCard(final JSONObject object) {
		mAutopayLayout.setVisibility(View.VISIBLE);
		mAutopayLayout.removeAllViews();
		final View view = sma.getLayoutInflater().inflate(R.layout.item_autopay_enabled_card, null);
		view.requestLayout();
		view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		final TextView titleTV = (TextView) view.findViewById(R.id.enableAutoPayTitleTextView);
		titleTV.setTypeface(fontUtils.getAppBoldFont());
		titleTV.setText(object.optString("title"));
		final TextView descriptionTV = (TextView) view.findViewById(R.id.enableAutoPayDescriptionTextView);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());


		descriptionTV.setText(object.optString("description"));
		final ImageView imageView = (ImageView) view.findViewById(R.id.enabledAutoPayImageView);
		imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);


		// "imageStatus" defaults to false, so the image is hidden when the key is missing.
		if (object.optBoolean("imageStatus", false)) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		final TextView selectButton = (TextView) view.findViewById(R.id.selectBtn);

		selectButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);


		selectButton.setTypeface(fontUtils.getAppRegularFont());
		selectButton.setText(object.optString("buttonTitle"));
		selectButton.setContentDescription(object.optString("buttonTitle") + ", button");
		mAutopayLayout.addView(view);

		selectButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				new DataController(getActivity()).saveEvent("tapped_autopay_in_dashboard");

				Bundle bundle = new Bundle();
				bundle.putBoolean("push_autopay", true);
				UserPoliciesFragment userPoliciesFragment = new UserPoliciesFragment();
				userPoliciesFragment.setArguments(bundle);
				switchFragment(userPoliciesFragment);
				SlidingMainActivity mainActivity = (SlidingMainActivity) sma;
				mainActivity.mPointsLayoutToolbar.setVisibility(View.GONE);
				mainActivity.customToolbarTitle.setText(getString(R.string.policies));

				// setAccessibilityHeading exists from API 28. Older versions append " heading" to
				// the description so screen readers still announce it as a heading.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					mainActivity.customToolbarTitle.setAccessibilityHeading(true);
				} else {
					mainActivity.customToolbarTitle.setContentDescription(mainActivity.customToolbarTitle.getText().toString() + " \n  heading");
				}
			}
		});


		// This replaces the description set earlier, so the final spoken label is the button text
		// followed by ".  button".
		selectButton.setContentDescription(selectButton.getText().toString() + ".  button");

	}

	/**
	 * Rebuilds the onboarding progress card from a JSON string and throws JSONException on
	 * malformed input.
	 */
	private void createOnboardingProgress(String verification) throws JSONException {


		mProgressLayout.removeAllViews();
		final View view = sma.getLayoutInflater().inflate(R.layout.complete_your_account_progress, null);
		view.requestLayout();

		final LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
		LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsMain.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
		layoutParamsMain.rightMargin = (int) Utils.convertDpToPixel(15, sma);
		layoutParamsMain.leftMargin = (int) Utils.convertDpToPixel(15, sma);
		progressLayout.setLayoutParams(layoutParamsMain);

		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbarView);

		final TextView headerTV = (TextView) view.findViewById(R.id.titleTv);
		headerTV.setTypeface(fontUtils.getAppBoldFont());
		final TextView descriptionTV = (TextView) view.findViewById(R.id.subTextTv);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());
		final TextView submitButton = (TextView) view.findViewById(R.id.button_tv);
		submitButton.setTypeface(fontUtils.getAppBoldFont());


		JSONObject object = new JSONObject(verification);

		if (object.has("header")) {
			headerTV.setText(object.getString("header"));
		}


		if (object.has("body")) {
			descriptionTV.setText(object.getString("body"));
		}

		if (object.has("progress")) {
			String progress = object.getString("progress");
			if (!progress.isEmpty()) {
				// Progress may arrive as a decimal string and is truncated toward zero, so "66.7"
				// becomes 66. A non-numeric string throws NumberFormatException rather than
				// JSONException.
				progressBar.setProgress((int) Double.parseDouble(progress));
			}
		}

		String cta_action = "";

		if (object.has("cta_action")) {
			cta_action = object.getString("cta_action");


		}
		if (object.has("cta_label")) {
			submitButton.setText("" + object.getString("cta_label"));

		}

		// getString needs "info" to be present or it throws before the card is added. A JSON null
		// comes back as the text "null", which every click branch checks for before launching
		// anything.
		final String info_object = object.getString("info");


		//alldone
		if (cta_action.equalsIgnoreCase("15015")) {

			alldone = true;
			dialogAllDone(info_object);


		} else if (cta_action.equalsIgnoreCase("15003")) {


			// For the connect-facebook action the info is saved when the card is rendered, not
			// when it is tapped.
			SharedPref.write("facebook_object", info_object);
		}


		submitButton.setContentDescription(submitButton.getText().toString() + getString(R.string.button_content_description));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			headerTV.setAccessibilityHeading(true);
		} else {
			headerTV.setContentDescription(headerTV.getText().toString() + " \n  heading");
		}

		// cta_action is reassigned above, so the listener needs an effectively final copy.
		final String finalCta_action = cta_action;


		submitButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {


				DataController dataController = new DataController(getActivity());
				Intent intent = new Intent(getActivity(), ConnectOnboaringActivity.class);

				//connect_device
				if (finalCta_action.equalsIgnoreCase("15001")) {
					if (!info_object.equalsIgnoreCase("null")) {

						dataController.saveEvent("started_onboarding_device");

						intent.putExtra("object", info_object);

						// The device flow uses request code 1 and the challenge flow uses 2. The
						// other flows use startActivity and return no result.
						startActivityForResult(intent, 1);
					}
				}
				// no action is taken for this step here
				else if (finalCta_action.equalsIgnoreCase("15002")) {
					if (!info_object.equalsIgnoreCase("null")) {

					}
				}
				//connect_facebook
				else if (finalCta_action.equalsIgnoreCase("15003")) {
					if (!info_object.equalsIgnoreCase("null")) {

						new DataController(getActivity()).saveEvent("started_onboarding_facebook");

						intent.putExtra("object", info_object);

						startActivity(intent);

					}


				}
				// no action is taken for this step here
				else if (finalCta_action.equalsIgnoreCase("15004")) {
					if (!info_object.equalsIgnoreCase("null")) {

					}


				}
				//accept_wellness_challenge
				else if (finalCta_action.equalsIgnoreCase("15005")) {
					if (!info_object.equalsIgnoreCase("null")) {

						dataController.saveEvent("started_onboarding_challenge");

						intent.putExtra("object", info_object);

						startActivityForResult(intent, 2);

					}
				}
				//add_goal
				else if (finalCta_action.equalsIgnoreCase("15006")) {
					if (!info_object.equalsIgnoreCase("null")) {

						new DataController(getActivity()).saveEvent("started_onboarding_goal");

						intent.putExtra("object", info_object);
						// Only the first activity number is passed, and only when the array has
						// been set.
						if (activityNumber != null)
							intent.putExtra("activityNumber", activityNumber[0]);

						startActivity(intent);
					}
				}
				//verify_identity
				else if (finalCta_action.equalsIgnoreCase("15019")) {
					if (!info_object.equalsIgnoreCase("null")) {

						DataController dc = new DataController(getActivity());
						dc.saveEvent("tapped_verify_my_identity");

						intent.putExtra("object", info_object);

						startActivity(intent);
					}
				}
				//grant_notifications_access
				else if (finalCta_action.equalsIgnoreCase("15013")) {
					if (!info_object.equalsIgnoreCase("null")) {

						dataController.saveEvent("started_onboarding_notifications");

						intent.putExtra("object", info_object);

						startActivity(intent);

					}
				}

			}
		});

		mProgressLayout.addView(view);
	}

	/**
	 * Rebuilds the rewards card. "onboarding_id" falls back to "" when absent and is still passed
	 * to Rewards.
	 */
	private void createRewardsLayout(String rewards) throws JSONException {

		mRewardsLayout.removeAllViews();
		final View view = sma.getLayoutInflater().inflate(R.layout.rewards_dashboard_popup, null);
		view.requestLayout();

		final androidx.cardview.widget.CardView rewardsLayout = (CardView) view.findViewById(R.id.rewardsLayout);
		LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsMain.bottomMargin = (int) Utils.convertDpToPixel(25, sma);
		layoutParamsMain.rightMargin = (int) Utils.convertDpToPixel(15, sma);
		layoutParamsMain.leftMargin = (int) Utils.convertDpToPixel(15, sma);
		rewardsLayout.setLayoutParams(layoutParamsMain);

		final TextView headerTV = (TextView) view.findViewById(R.id.titleTv);
		headerTV.setTypeface(fontUtils.getAppBoldFont());
		final TextView descriptionTV = (TextView) view.findViewById(R.id.subTextTv);
		descriptionTV.setTypeface(fontUtils.getAppRegularFont());
		final TextView submitButton = (TextView) view.findViewById(R.id.submit_tv);
		final ImageView onboardingImage = (ImageView) view.findViewById(R.id.onboarding_image);

		submitButton.setTypeface(fontUtils.getAppBoldFont());


		JSONObject object = new JSONObject(rewards);

		if (object.has("header")) {
			headerTV.setText(object.getString("header"));
		}

		if (object.has("body")) {
			descriptionTV.setText(Html.fromHtml(object.getString("body")));
		}

		String cta_action = "";

		if (object.has("cta_action")) {
			cta_action = object.getString("cta_action");


		}
		if (object.has("cta_label")) {
			submitButton.setText("" + object.getString("cta_label"));

		}
		String onboardingId = "";
		if (object.has("onboarding_id")) {
			onboardingId = object.getString("onboarding_id");

		}

		String info_object = "";
		if (object.has("info")) {
			info_object = object.getString("info");


		}
		if (object.has("icon")) {
			String url = object.getString("icon");
			if (!url.isEmpty()) {
				Glide.with(getActivity()).load(url).into(onboardingImage);

			}
		}


		submitButton.setContentDescription(getString(R.string.view_rewards) + ",  button");
		final String finalOnboardingId = onboardingId;
		submitButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {

				new DataController(getActivity()).saveEvent("tapped_dashboard_view_rewards");
				Bundle bundle = new Bundle();
				bundle.putString("onboarding_id", finalOnboardingId);

				Rewards rewardsFragment = new Rewards();
				rewardsFragment.setArguments(bundle);
				switchFragment(rewardsFragment);
				SlidingMainActivity mainActivity = (SlidingMainActivity) sma;
				mainActivity.customToolbarTitle.setText(getString(R.string.rewards));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					mainActivity.customToolbarTitle.setAccessibilityHeading(true);
				} else {
					mainActivity.customToolbarTitle.setContentDescription(mainActivity.customToolbarTitle.getText().toString() + " \n  heading");
				}


			}
		});

		mRewardsLayout.addView(view);
	}

	/**
	 * Builds child views from JSON into the given container. Unknown element types are skipped,
	 * and an exception on one child skips only that child.
	 */
	private void addChildren(JSONArray childArray, final ViewGroup view, int $width, int $height) {
		if (childArray != null) {
			for (int j = 0; j < childArray.length(); j++) {
				try {
					boolean isLandscapeMode = view instanceof LinearLayout;
					JSONObject childObject = childArray.getJSONObject(j);
					CustomViews createCustomViewObject = new CustomViews(sma);
					if (childObject.has("element_type")) {
						switch (childObject.getString("element_type")) {
							case "Label":

								TextView label = createCustomViewObject.createLabelView(childObject, $width, $height, false);
								view.addView(label);


								break;
							case "Imageview":
								ImageView imageView = createCustomViewObject.createImageView(childObject, $width, $height, false);
								view.addView(imageView);


								break;
							case "Webview":
								WebView webView = (WebView) createCustomViewObject.createWebView(childObject, $width, $height, false);

								// MotionEvent action 1 is ACTION_UP, so lifting a finger on the
								// web content fires the container's click listener. Returning
								// false lets the WebView still handle the touch itself.
								webView.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										//0 - for touch down and 1 for touch up
										if (event.getAction() == 1) {
											view.performClick();
										}

										return false;
									}
								});


								view.addView(webView);

								break;
						}

					}

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns true only when the key holds a real value. It returns false when the key is missing,
	 * holds JSON null, or holds the literal string "null".
	 */
	private boolean isNullOrIsStringNull(JSONObject object, String key) {
		try {
			return !object.isNull(key) && !object.getString(key).equals("null");
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
	}

	/**
	 * Full-screen dialog that cannot be cancelled, so the submit button is the only way out. Keys
	 * missing from the info hide their views, and an empty string leaves the layout defaults.
	 */
	private void dialogAllDone(String object) throws JSONException {


		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_onboard_account_complete);
		if (dialog.getWindow() != null) {
			// The transparent window background lets the layout's own background fill the
			// full-screen dialog.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		final ImageView iconImage = (ImageView) dialog.findViewById(R.id.onboarding_image);
		final TextView titleTextView = (TextView) dialog.findViewById(R.id.headerTv);
		final LinearLayout historyList = (LinearLayout) dialog.findViewById(R.id.historyList);
		final TextView bodyTextView = (TextView) dialog.findViewById(R.id.bodyTv);
		final TextView submitButton = (TextView) dialog.findViewById(R.id.submit_tv);

		if (!object.isEmpty()) {


			JSONObject allDoneInfo = new JSONObject(object);

			if (allDoneInfo.has("header"))
				titleTextView.setText(allDoneInfo.optString("header"));
			else titleTextView.setVisibility(View.GONE);

			if (allDoneInfo.has("body"))
				bodyTextView.setText(allDoneInfo.optString("body"));
			else bodyTextView.setVisibility(View.GONE);

			if (allDoneInfo.has("progress")) {
				String progress = allDoneInfo.optString("progress");
			}

			String cta_action = "";
			if (allDoneInfo.has("cta_action")) {
				cta_action = allDoneInfo.optString("cta_action");
			}

			if (allDoneInfo.has("cta_label")) {
				submitButton.setText(allDoneInfo.optString("cta_label"));
			}


			if (allDoneInfo.has("icon")) {
				String url = allDoneInfo.optString("icon");

				if (!url.isEmpty()) {
					Picasso.get().load(url).into(iconImage);

				}
			}


			String skip_label;
			if (allDoneInfo.has("skip_label")) {
				skip_label = allDoneInfo.optString("skip_label");

			}
			String cancel_url = "";
			if (allDoneInfo.has("cancel_label")) {
				cancel_url = allDoneInfo.optString("cancel_label");
			}


		}

		titleTextView.setTypeface(fontUtils.getAppBoldFont());
		submitButton.setTypeface(fontUtils.getAppBoldFont());
		bodyTextView.setTypeface(fontUtils.getAppRegularFont());

		submitButton.setContentDescription(submitButton.getText().toString() + getString(R.string.button_content_description));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			titleTextView.setAccessibilityHeading(true);
		} else {
			titleTextView.setContentDescription(titleTextView.getText().toString() + " \n  heading");
		}

		// The order is: record the event, run SkipActivity with the all-done config value,
		// dismiss, then reload the dashboard. The reload task is tracked in dashboardAsyncTasks.
		submitButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {


				new DataController(getActivity()).saveEvent("tapped_onboarding_letsgo");

				new SkipActivity(getActivity(), "" + DralalixConfig.ConfigItem.ONBOARDING_ALLDONE.getconfigItemValue()).execute();
				dialog.dismiss();

				alldone = true;

				dashboardAsyncTasks.add(new GetGraphDashboard().execute(com.dralalix.sureifylib.utils.Config.DASHBOARD_URL));


			}
		});

		dialog.show();


		// The history list is filled asynchronously after the dialog is already showing.
		new GetMiscPoints(historyList).execute(Config.CLIENT_MISC_ACTIVITIES);


	}
}
