/*
 * Builds and fills one page of a challenge pager: a card showing a single week's target, dates,
 * points and the user's status and progress for that week. The two factory methods flatten the
 * JSON objects and flags into the fragment's argument bundle as strings and booleans, and
 * onCreateView reads them back, picks the current or history layout, binds the views and walks a
 * nested branch on PR challenge, user challenge, started state, completion record and week
 * position to set status text, colors and the progress bar. Any exception while binding stops the
 * filling midway and is reported through ErrorEventLog on a background executor, while the partly
 * filled layout is still returned. DownloadImage is an AsyncTask that fetches a bitmap and posts
 * it to its own image view and to bgIV.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.CacheStore;
import com.dralalix.sureifylib.utils.ErrorEventLog;
import com.dralalix.sureifylib.utils.MyLinearLayout;
import com.dralalix.sureifylib.utils.UIUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Card fragment for one challenge week; all of its state comes from the argument bundle written by
 * newInstance, so it can be recreated by the framework without extra setup.
 */
public class ChallengesWeeklyTargets extends DralalixFragment {

	/**
	 * Background image that each finished DownloadImage also receives; setImage skips it while it
	 * is still null.
	 */
	ImageView bgIV;
	TextView mStatus, mStatusLabel;

	TextView mStepsTotal;
	TextView mDate;
	TextView mPoints;
	TextView mTitleWeek;
	TextView pointsLabel;
	LinearLayout mIfInProgress;
	TextView mWeeklyStepCount;
	TextView mWeeklyStepGoal;

	TextView prRecordLabel, prAvailableLabel;

	JSONObject mChallengeObj;

	Resources mRes;
	CacheStore mCacheStore;
	int currentWeek = 1;
	boolean isFirstWeek, isStarted;
	/**
	 * Week number, kept as a string, of the week in progress; onCreateView defaults it to "1" and
	 * compares it with pos + 1 and with the completion record's "week" value.
	 */
	String mLastWeekInProgress;
	boolean isLive;
	private boolean isLastUserCompletion;
	ProgressBar mProgressStatus;

	static Context context;

	Activity mActivity;
	/**
	 * Zero-based page index in the pager, so week numbers are compared as pos + 1.
	 */
	int pos;

	/**
	 * Creates a new instance of this fragment with its arguments stored in a bundle.
	 *
	 * @param challengeObj current week's target
	 */
	public static Fragment newInstance(Context context, int num, float scale, JSONObject mainChallengeObj, JSONObject challengeObj, JSONObject userCompletionObj, boolean isLastUserCompletion, boolean isUserChallenge, boolean isPRChallenge, String mLastWeekInProgress, boolean isStarted, boolean isLive) {

		// The bundle keys written here are the exact strings onCreateView reads back, so renaming
		// one side without the other silently yields defaults (false, 0 or null).
		Bundle b = new Bundle();

		b.putInt("pos", num);
		b.putFloat("scale", scale);
		b.putBoolean("isUserChallenge", isUserChallenge);
		b.putBoolean("isPRChallenge", isPRChallenge);
		b.putBoolean("isStarted", isStarted);
		b.putString("mLastWeekInProgress", mLastWeekInProgress);
		b.putBoolean("isLive", isLive);
		try {
			// JSON objects travel as strings because Bundle has no JSONObject type; onCreateView
			// parses them back with new JSONObject(String).
			b.putString("mChallengeObj", challengeObj.toString());

			// The completion record is optional, and its absence is what onCreateView reads as "no
			// progress recorded for this week".
			if (userCompletionObj != null)
				b.putString("mUserCompletionObj", userCompletionObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The main challenge object is only read in the PR branch of onCreateView, where its
		// start_time and end_time fill the availability label.
		if (mainChallengeObj != null) {
			try {
				b.putString("mainChallengeObj", mainChallengeObj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		b.putBoolean("isLastUserCompletion", isLastUserCompletion);

		// Fragment.instantiate creates the fragment by class name and attaches the bundle as its
		// arguments.
		return Fragment.instantiate(context, ChallengesWeeklyTargets.class.getName(), b);
	}

	/**
	 * Creates a new live instance of this fragment with its arguments stored in a bundle.
	 *
	 * @param challengeObj current week's target
	 */
	public static Fragment newInstance(Context context, int num, float scale, JSONObject mainChallengeObj, JSONObject challengeObj, JSONObject userCompletionObj, boolean isLastUserCompletion, boolean isUserChallenge, boolean isPRChallenge, String mLastWeekInProgress, boolean isStarted) {

		// Same bundle layout as the other factory, except that isLive is fixed to true instead of
		// being passed in.
		Bundle b = new Bundle();

		b.putInt("pos", num);
		b.putFloat("scale", scale);
		b.putBoolean("isUserChallenge", isUserChallenge);
		b.putBoolean("isPRChallenge", isPRChallenge);
		b.putBoolean("isStarted", isStarted);
		b.putString("mLastWeekInProgress", mLastWeekInProgress);
		b.putBoolean("isLive", true);
		try {
			b.putString("mChallengeObj", challengeObj.toString());
			if (userCompletionObj != null)
				b.putString("mUserCompletionObj", userCompletionObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mainChallengeObj != null) {
			try {
				b.putString("mainChallengeObj", mainChallengeObj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		b.putBoolean("isLastUserCompletion", isLastUserCompletion);

		return Fragment.instantiate(context, ChallengesWeeklyTargets.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null container means the fragment has no parent view to draw into, so no view is
		// built.
		if (container == null) {
			return null;
		}
		mActivity = getActivity();

		// US currency format with no fraction digits; its output starts with "$", which every use
		// strips with substring(1), e.g. 12345 gives "$12,345" and then "12,345".
		NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US);
		fmt.setMaximumFractionDigits(0);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point mSize = new Point();
		display.getSize(mSize);
		// Size scales with screen width against a 1080 px reference: width 1080 gives 800 x 500,
		// width 720 gives 533 x 333 after integer division.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(mSize.x * 800 / 1080, mSize.x * 500 / 1080);
		// Set the layout view to a variable
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_challenges_weekly_view_pager, container, false);

		// Page position, read before the layout choice below because it decides which layout is
		// inflated.
		pos = getArguments().getInt("pos");
		isFirstWeek = getArguments().getBoolean("isFirstWeek");
		mLastWeekInProgress = getArguments().getString("mLastWeekInProgress");
		// Missing week in progress falls back to "1", so Integer.parseInt below has a numeric
		// string.
		if (mLastWeekInProgress == null) {
			mLastWeekInProgress = "1";
		}

		System.out.println(pos + "----pos ----" + isFirstWeek + "------" + mLastWeekInProgress);
		// Weeks before the one in progress use the history layout, e.g. pos 0 with
		// mLastWeekInProgress "3" gives 1 < 3 and swaps layouts. This parse sits outside the try
		// block, so a non-numeric value propagates out of onCreateView.
		if (pos + 1 < Integer.parseInt(mLastWeekInProgress)) {
			layout = (LinearLayout) inflater.inflate(R.layout.fragment_challengeshistory_weekly_view_pager, container, false);
		}

		// Every step from here on sits in one try block: a missing key or bad number stops the
		// binding at that point, leaves the remaining views as inflated, and reports the error.
		try {
			JSONObject mChallengeObj = new JSONObject(getArguments().getString("mChallengeObj"));
			String jsonObjectString = getArguments().getString("mUserCompletionObj");

			JSONObject mUserCompletionObj = null;
			if (jsonObjectString != null)
				mUserCompletionObj = new JSONObject(getArguments().getString("mUserCompletionObj"));

			JSONObject mainChallengeObj = null;
			if (getArguments().getString("mainChallengeObj") != null)
				mainChallengeObj = new JSONObject(getArguments().getString("mainChallengeObj"));

			MyLinearLayout main = (MyLinearLayout) layout.findViewById(R.id.root);
			mStepsTotal = (TextView) layout.findViewById(R.id.stepsTotal);
			mDate = (TextView) layout.findViewById(R.id.date);
			mPoints = (TextView) layout.findViewById(R.id.points);
			mTitleWeek = (TextView) layout.findViewById(R.id.titleWeek);
			mStatus = (TextView) layout.findViewById(R.id.status);
			mStatusLabel = (TextView) layout.findViewById(R.id.statusLabel);
			pointsLabel = (TextView) layout.findViewById(R.id.points);
			mProgressStatus = (ProgressBar) layout.findViewById(R.id.progressStatus);
			mIfInProgress = (LinearLayout) layout.findViewById(R.id.ifInProgress);
			mWeeklyStepCount = (TextView) layout.findViewById(R.id.weeklyStepCount);
			mWeeklyStepGoal = (TextView) layout.findViewById(R.id.weeklyStepGoal);

			prRecordLabel = (TextView) layout.findViewById(R.id.prRecordDate);
			prAvailableLabel = (TextView) layout.findViewById(R.id.prAvailableFrom);

			// Plain values get the regular font and headline values the bold font.
			mStepsTotal.setTypeface(fontUtils.getAppRegularFont());
			mDate.setTypeface(fontUtils.getAppRegularFont());
			mPoints.setTypeface(fontUtils.getAppRegularFont());
			prRecordLabel.setTypeface(fontUtils.getAppRegularFont());
			prAvailableLabel.setTypeface(fontUtils.getAppRegularFont());

			mTitleWeek.setTypeface(fontUtils.getAppBoldFont());
			mStatus.setTypeface(fontUtils.getAppBoldFont());
			mWeeklyStepCount.setTypeface(fontUtils.getAppBoldFont());
			mWeeklyStepGoal.setTypeface(fontUtils.getAppBoldFont());

			// These two views are null-checked unlike the others, so a layout without these ids
			// does not throw here.
			if (mStatusLabel != null) {
				mStatusLabel.setTypeface(fontUtils.getAppRegularFont());
			}
			if (pointsLabel != null) {
				pointsLabel.setTypeface(fontUtils.getAppRegularFont());
			}

			// The presence of "target" gates the display, but the text shown is the challenge's
			// "description".
			if (hasValue(mChallengeObj, TARGET)) {
				mStepsTotal.setText(mChallengeObj.getString(("description")));
			}
			// Identical start and end strings, compared ignoring case, collapse to a single date;
			// otherwise the range reads "start to end". The start date is read with get(), which
			// throws when the key is absent.
			if (hasValue(mChallengeObj, END_DATE)) {
				if (mChallengeObj.get(START_DATE).toString().equalsIgnoreCase(mChallengeObj.get(END_DATE).toString())) {
					mDate.setText(mChallengeObj.get(START_DATE) + "");
				} else
					mDate.setText(mChallengeObj.get(START_DATE) + " to " + mChallengeObj.get(END_DATE));
			} else {
				mDate.setText("--");
			}


			// isNull is true for a missing key or JSON null; e.g. "1500" formats to "$1,500" and
			// is shown as "1,500 points".
			if (!mChallengeObj.isNull(POINTS))
				mPoints.setText(fmt.format(Long.parseLong(mChallengeObj.getString(POINTS))).substring(1) + " points");

			if (hasValue(mChallengeObj, WEEKNAME))
				mTitleWeek.setText(mChallengeObj.get(WEEKNAME) + "");

			boolean isUserChallenge = getArguments().getBoolean("isUserChallenge");
			boolean isPRChallenge = getArguments().getBoolean("isPRChallenge");

			boolean isStarted = getArguments().getBoolean("isStarted");

			// PR cards never show the week title.
			if (isPRChallenge) {
				mTitleWeek.setVisibility(View.GONE);
			}

			if (isPRChallenge) {
				ImageView img = (ImageView) layout.findViewById(R.id.clockIcon);
				LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
				// setMargins takes raw pixels, so the 16 px top offset is not scaled by screen
				// density.
				headerLayoutParams.setMargins(0, 16, 0, 0);
				img.setLayoutParams(headerLayoutParams);

				prAvailableLabel.setVisibility(View.VISIBLE);
				prRecordLabel.setVisibility(View.VISIBLE);

				// Server timestamps are parsed with the first pattern and shown as month/day with
				// the second. mainChallengeObj must be present here, otherwise the null access is
				// caught by the outer catch.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				DateFormat format = new SimpleDateFormat("MM/dd", Locale.US);
				Date startTime = dateFormatter.parse(mainChallengeObj.getString("start_time"));
				Date endTime = dateFormatter.parse(mainChallengeObj.getString("end_time"));

				// Passing the dates through the Calendar returns the same instants, so the label
				// shows the parsed values unchanged.
				Calendar cal = Calendar.getInstance();
				cal.setTime(startTime);

				startTime = cal.getTime();

				cal.setTime(endTime);
				endTime = cal.getTime();

				prAvailableLabel.setText("Available from " + format.format(startTime) + " - " + format.format(endTime));

				if (mChallengeObj.has(PR_DATE))
					prRecordLabel.setText("Record set on " + mChallengeObj.get(PR_DATE));


				// For a joined PR challenge the date line depends on whether the challenge's own
				// start_time is still in the future.
				if (isUserChallenge) {
					Date mStartDate = dateFormatter.parse(mChallengeObj.getString("start_time"));
					boolean mChallengeNotStarted = mStartDate.after(new Date());

					if (mChallengeNotStarted) {
						mDate.setText("Begins on " + mChallengeObj.get(START_DATE));
					} else {
						mDate.setText("Ends " + mChallengeObj.get(END_DATE));
					}
				} else {
					// A PR challenge the user has not joined prompts for scheduling instead of
					// showing dates.
					mDate.setText("Schedule a day");

				}

			} else {
				prAvailableLabel.setVisibility(View.GONE);
				prRecordLabel.setVisibility(View.GONE);
			}
			// User challenges branch on started state, then on whether a completion record exists,
			// then on week position.
			if (isUserChallenge) {
				if (isStarted) {
					if (hasValue(mChallengeObj, TARGET)) {
						// No completion record: only a status line is shown, with no numbers and
						// no progress bar.
						if (mUserCompletionObj == null) {
							mIfInProgress.setVisibility(View.GONE);
							mStatus.setVisibility(View.VISIBLE);

							// The first page (pos 0) is always offered to start; later pages only
							// when status is NOT_STARTED. The pos == 0 test comes first, so a
							// first page without a status key never reaches getString.
							if (mChallengeObj.has("status") || pos == 0) {
								if (pos == 0 || mChallengeObj.getString("status").equals("NOT_STARTED")) {
									mStatus.setText("Click to start challenge");
									mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));

								} else {
									mStatus.setText("Not available yet");
									mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
								}

							} else {
								mStatus.setText("Not available yet");
								mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
							}
							mProgressStatus.setVisibility(View.GONE);
						} else {
							// user_activity may carry decimals; comparisons use only the integer
							// part, e.g. "7.5" gives 7.
							String userActivity = mUserCompletionObj.getString("user_activity");
							int numericValue;
							if (userActivity.contains(".")) {
								numericValue = Integer.parseInt(userActivity.substring(0, userActivity.indexOf(".")));
							} else {
								numericValue = Integer.parseInt(userActivity);
							}

							// target must be an integer string; a decimal or empty value throws
							// NumberFormatException into the catch below.
							int totalTarget = Integer.parseInt(mUserCompletionObj.getString("target"));
							// Three cases follow: the completion belongs to the week in progress,
							// the page is at or after that week, or the page is an earlier week.
							if (mUserCompletionObj.getString("week").equals(mLastWeekInProgress)) {
								// week currently in progress
								mIfInProgress.setVisibility(View.VISIBLE);
								// Metric names are lowercased unless they contain "alories", which
								// keeps "Calories" capitalized; sleep and cycling metrics are
								// swapped for the units "hours" and "mi", e.g. "Sleep" becomes
								// "sleep" and then "hours".
								String metricTitle = mUserCompletionObj.getString(METRIC);
								if (!metricTitle.contains("alories")) {
									metricTitle = metricTitle.toLowerCase();
								}
								if (metricTitle.contains("sleep")) {
									metricTitle = "hours";
								}

								if (metricTitle.contains("cycling")) {
									metricTitle = "mi";
								}
								// The decimal part is split off so only the whole part goes
								// through the formatter, e.g. "1234.5" becomes "1,234" plus ".5",
								// shown as "1,234.5".
								String numericSubvalue = "";
								if (userActivity.contains(".")) {
									numericSubvalue = userActivity.substring(userActivity.indexOf("."));
									userActivity = userActivity.substring(0, userActivity.indexOf("."));
								}

								mWeeklyStepCount.setText(fmt.format(Long.parseLong(userActivity)).substring(1) + numericSubvalue);
								mWeeklyStepGoal.setText(" / " + fmt.format(Long.parseLong(mUserCompletionObj.getString(TARGET))).substring(1) + " " + metricTitle);
								Drawable progress;
								mProgressStatus.setVisibility(View.VISIBLE);
								// Below target the bar is blue, and a weight metric with value 0
								// shows "Not logged yet" in place of the numbers; at or above
								// target the bar turns green and the status reads "Succeeded", or
								// "Weight logged" for weight metrics.
								if (totalTarget > numericValue) {
									if (metricTitle.toLowerCase().contains("weight") && numericValue == 0) {
										mIfInProgress.setVisibility(View.GONE);
										mStatus.setVisibility(View.VISIBLE);
										mStatus.setText("Not logged yet");
										mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));
									}
									progress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_blue, mActivity.getTheme());
								} else {
									mIfInProgress.setVisibility(View.GONE);
									progress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_green, mActivity.getTheme());
									mWeeklyStepCount.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, getActivity(), R.color.success));

									mStatus.setVisibility(View.VISIBLE);
									mStatus.setText("Succeeded");
									if (metricTitle.toLowerCase().contains("weight")) {
										mStatus.setText("Weight logged");
									}
									mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, getActivity(), R.color.success));
									mProgressStatus.setVisibility(View.VISIBLE);
									mProgressStatus.setProgressDrawable(progress);
									mProgressStatus.setProgress(numericValue);
									mProgressStatus.setMax(totalTarget);
								}
								// setMax runs before setProgress because ProgressBar clamps
								// progress to the current max: with the default max of 100,
								// setting 7000 first would store 100 and keep it after
								// setMax(10000).
								mProgressStatus.setProgressDrawable(progress);
								mProgressStatus.setMax(totalTarget);
								mProgressStatus.setProgress(numericValue);

							} else if (pos + 1 >= Integer.parseInt(mLastWeekInProgress)) {
								mIfInProgress.setVisibility(View.GONE);
								mStatus.setVisibility(View.VISIBLE);

								mStatus.setText(toTitleCase(mUserCompletionObj.getString("status").toLowerCase()));
								mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));

								mProgressStatus.setVisibility(View.GONE);
								// Status counts as absent both when it is JSON null and when it is
								// the literal string "null".
								if (!mUserCompletionObj.isNull("status") && (mUserCompletionObj.getString("status") != null && !mUserCompletionObj.getString("status").equals("null"))) {
									if (mUserCompletionObj.getString("status").equals("MISSED")) {
										mProgressStatus.setVisibility(View.GONE);
										mStatus.setText("Missed");
									} else if (mUserCompletionObj.getString("status").equals("INCOMPLETE")) {
										mStatus.setText("Incomplete");
										String metricName = toTitleCase(mUserCompletionObj.getString(METRIC));
										if (metricName != null && metricName.toLowerCase().contains("weight")) {
											mStatus.setText("Log missed");
										}
										mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
										Drawable progress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, mActivity.getTheme());

										mProgressStatus.setProgressDrawable(progress);
										mProgressStatus.setVisibility(View.VISIBLE);
										mProgressStatus.setMax(totalTarget);
										mProgressStatus.setProgress(numericValue);
									} else {
										mStatus.setText("Succeeded");
										mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));
										String metricName = toTitleCase(mUserCompletionObj.getString(METRIC));
										if (metricName != null && metricName.toLowerCase().contains("weight")) {
											mStatus.setText("Weight logged");
										}
										mProgressStatus.setVisibility(View.VISIBLE);
										Drawable progress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_green, mActivity.getTheme());

										mProgressStatus.setProgressDrawable(progress);
										// After setMax, progress is set to the max so a successful
										// week shows a full bar even when the recorded value
										// exceeds the target.
										mProgressStatus.setProgress(totalTarget);
										mProgressStatus.setMax(totalTarget);
										mProgressStatus.setProgress(mProgressStatus.getMax());
									}
								} else {
									// PR challenges show no text for a missing status; other
									// challenges read "Missed".
									if (isPRChallenge) {
										mStatus.setText("");
									} else {
										mStatus.setText("Missed");
									}
								}

							} else {
								mIfInProgress.setVisibility(View.VISIBLE);
								String metricTitle = mUserCompletionObj.getString(METRIC);
								if (!metricTitle.toLowerCase().contains("alories")) {
									metricTitle = metricTitle.toLowerCase();
								}
								if (metricTitle.toLowerCase().contains("sleep")) {
									metricTitle = "hours";
								}

								if (metricTitle.toLowerCase().contains("cycling")) {
									metricTitle = "mi";
								}
								String numericSubvalue = "";
								if (userActivity.contains(".")) {
									numericSubvalue = userActivity.substring(userActivity.indexOf("."));
									userActivity = userActivity.substring(0, userActivity.indexOf("."));
								}

								mWeeklyStepCount.setText(fmt.format(Long.parseLong(userActivity)).substring(1) + numericSubvalue);
								mWeeklyStepCount.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
								mWeeklyStepGoal.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
								mWeeklyStepGoal.setText(" / " + fmt.format(Long.parseLong(mUserCompletionObj.getString(TARGET))).substring(1) + " " + metricTitle);
								Drawable progress = null;
								mProgressStatus.setVisibility(View.VISIBLE);
								// Reaching or passing the target sets green colors and a
								// "Succeeded" label, or "Weight logged" for weight metrics.
								if (totalTarget <= numericValue) {
									mIfInProgress.setVisibility(View.VISIBLE);
									progress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_green, mActivity.getTheme());
									mWeeklyStepCount.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));
									mWeeklyStepGoal.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));

									mStatusLabel.setVisibility(View.VISIBLE);
									mStatusLabel.setText("Succeeded");

									if (metricTitle.toLowerCase().contains("weight")) {
										mStatusLabel.setText("Weight logged");
									}
									mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));
									mProgressStatus.setVisibility(View.VISIBLE);
									mProgressStatus.setProgressDrawable(progress);
									mProgressStatus.setProgress(numericValue);
									mProgressStatus.setMax(totalTarget);

								} else {
									// A weight metric with value 0 below target is labelled "Log
									// missed".
									if (metricTitle.toLowerCase().contains("weight") && numericValue==0) {
										mStatusLabel.setVisibility(View.VISIBLE);
										mStatusLabel.setText("Log missed");
										mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));

									}
									progress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, getActivity().getTheme());
								}
								// Common bar setup for both outcomes above, with max before
								// progress for the clamping reason given earlier.
								mProgressStatus.setProgressDrawable(progress);
								mProgressStatus.setMax(totalTarget);
								mProgressStatus.setProgress(numericValue);
								mStatusLabel.setVisibility(View.VISIBLE);

								// The label first gets the title-cased status, then the checks
								// below replace it for known status values.
								mStatusLabel.setText(toTitleCase(mUserCompletionObj.getString("status").toLowerCase()));
								mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
								if (!mUserCompletionObj.isNull("status") && (mUserCompletionObj.getString("status") != null && !mUserCompletionObj.getString("status").equals("null"))) {
									// MISSED ends with a visible red bar at zero progress,
									// whatever value was recorded.
									if (mUserCompletionObj.getString("status").equals("MISSED")) {
										mProgressStatus.setVisibility(View.GONE);
										mStatusLabel.setText("Missed");
										mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
										Drawable missedProgress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, mActivity.getTheme());

										mProgressStatus.setProgressDrawable(missedProgress);
										mProgressStatus.setVisibility(View.VISIBLE);
										mProgressStatus.setProgress(0);
										mProgressStatus.setMax(totalTarget);
									} else if (!mUserCompletionObj.getString("status").equals("INCOMPLETE") && totalTarget <= numericValue) {
										mStatusLabel.setText("Succeeded");
										mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));

										String metricName = toTitleCase(mUserCompletionObj.getString(METRIC));
										if (metricTitle != null && metricName.toLowerCase().contains("weight")) {
											mStatusLabel.setText("Weight logged");
										}
										mProgressStatus.setVisibility(View.VISIBLE);
										Drawable successProgress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_green, mActivity.getTheme());

										mProgressStatus.setProgressDrawable(successProgress);
										mProgressStatus.setProgress(numericValue);
										mProgressStatus.setMax(totalTarget);
										mProgressStatus.setProgress(mProgressStatus.getMax());
									} else {
										mStatusLabel.setText("Incomplete");

										if (metricTitle != null && metricTitle.toLowerCase().contains("weight")) {
											mStatusLabel.setText("Log missed");
										}
										mStatusLabel.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
										Drawable failedProgress = getActivity().getResources().getDrawable(R.drawable.progress_bottom_rounded_red, mActivity.getTheme());

										mProgressStatus.setProgressDrawable(failedProgress);
										mProgressStatus.setVisibility(View.VISIBLE);
										mProgressStatus.setProgress(numericValue);
										mProgressStatus.setMax(totalTarget);
									}
								} else {
									if (isPRChallenge) {
										mStatusLabel.setText("");
									} else {
										mStatusLabel.setText("Missed");
									}
								}
							}
						}
					}
				} else {
					// Signed up but not started: the first page reads "Signed up" in the primary
					// color, later pages "Not available yet" in the danger color, with no progress
					// shown.
					mStatus.setVisibility(View.VISIBLE);

					mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary, mActivity, R.color.primary));

					if (pos == 0) {
						mStatus.setText("Signed up");
					} else {
						mStatus.setText("Not available yet");
						mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));
					}

					mIfInProgress.setVisibility(View.GONE);

					mProgressStatus.setVisibility(View.GONE);
				}
			} else {
				// Not joined: the server's status text is shown in red, except that "Click start
				// to join" turns green, and is hidden on PR cards.
				mStatus.setVisibility(View.VISIBLE);
				mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.danger, mActivity, R.color.danger));

				if (isPRChallenge) {
					mStatus.setText("");
				} else {
					mStatus.setText(mChallengeObj.getString("status"));
				}

				if (mChallengeObj.getString("status").equals("Click start to join")) {
					if (isPRChallenge) {
						mStatus.setVisibility(View.GONE);
					} else {
						mStatus.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, mActivity, R.color.success));
						mStatus.setText("Click start to join");
					}
				}

				mIfInProgress.setVisibility(View.GONE);

				mProgressStatus.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// The stack trace is captured as text and sent with a source tag; running on the
			// thread pool executor lets the log task run alongside other AsyncTasks instead of on
			// the default serial queue.
			e.printStackTrace();

			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
			HashMap<String, String> errorMap = new HashMap<String, String>();
			errorMap.put("source", "Challenges Cards");
			errorMap.put("message", stringWriter.toString());
			new ErrorEventLog(getActivity(), errorMap, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

		}

		// The layout is returned even when binding stopped early, so the pager still gets a page.
		return layout;
	}

	/**
	 * Fetches one bitmap through HTTPMethods.downloadSecuredImage off the main thread and posts it
	 * to the given image view and to the fragment's bgIV.
	 */
	public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {

		Integer imageId = null;
		ImageView imageView = null;
		/**
		 * -1 is the default when no caching id is passed to the constructor.
		 */
		int cachingId = -1;
		String mImageName = null;

		public DownloadImage(int id) {
			this.imageId = id;
		}

		public DownloadImage(ImageView imageView) {
			this.imageView = imageView;
		}

		public DownloadImage(ImageView imageView, int cachingId) {
			this.imageView = imageView;
			this.cachingId = cachingId;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			try {
				HTTPMethods httpMethods = new HTTPMethods(getActivity());
				// The name keeps the leading slash, e.g. ".../img/card.png" gives "/card.png". A
				// URL without "/" makes substring(-1) throw, which is caught and yields a null
				// result.
				mImageName = params[0].substring(params[0].lastIndexOf("/"));
				return httpMethods.downloadSecuredImage(params[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed download returns null, and onPostExecute then leaves both image views
			// untouched because setImage ignores null bitmaps.
			return null;
		}


		@Override
		protected void onPostExecute(Bitmap result) {

			try {

				// The same bitmap is set on the task's own view and the fragment background;
				// either may be null and is then skipped.
				setImage(result, imageView);
				setImage(result, bgIV);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/*
	 * Sets the bitmap on the image view when both are present.
	 */
	private void setImage(Bitmap image, ImageView imgV) {
		// Either argument being null turns the call into a no-op rather than an exception.
		if (imgV == null || image == null) {
			return;
		}
		imgV.setImageBitmap(image);
	}

	/**
	 * Switches the content of the sliding main activity to the given fragment.
	 *
	 * @param fragment the fragment to show
	 */
	private void switchFragment(Fragment fragment) {

		// Does nothing when the fragment is detached or its host is not a SlidingMainActivity.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof SlidingMainActivity) {
			SlidingMainActivity fca = (SlidingMainActivity) getActivity();
			fca.switchContent(fragment);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * JSON key names used on the challenge and completion objects.
	 */
	private String TARGET = "target";
	private String WEEK = "week";
	private String WEEKNAME = "name";
	private String POINTS = "points";
	private String METRIC = "metric";
	private String START_DATE = "start_date";
	private String END_DATE = "end_date";
	private String PR_DATE = "pr_date";

	/**
	 * Returns false for a missing key, a JSON null, the literal string "null", or any exception
	 * while reading; e.g. {"target":"null"} gives false and {"target":0} gives true because
	 * getString returns "0".
	 */
	private boolean hasValue(JSONObject jsonObject, String key) {
		try {
			if (jsonObject.isNull(key)) {
				return false;
			}

			if (jsonObject.getString(key).equals("null")) {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Capitalizes the first character after each space character and at the start, leaving all
	 * others as they are, e.g. "not started" becomes "Not Started"; an empty string returns empty
	 * and a null argument throws.
	 */
	private String toTitleCase(String givenString) {
		char[] arr = givenString.toCharArray();
		boolean capitalizeNext = true;

		StringBuilder phrase = new StringBuilder();
		for (char c : arr) {
			if (Character.isSpaceChar(c)) {
				capitalizeNext = true;
			} else if (capitalizeNext) {
				c = Character.toTitleCase(c);
				capitalizeNext = false;
			}
			phrase.append(c);
		}
		return phrase.toString();
	}

}
