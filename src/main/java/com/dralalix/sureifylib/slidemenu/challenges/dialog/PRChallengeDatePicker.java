/*
 * Shows a bottom-anchored date picker sheet, optionally bounded by minimum and maximum dates, and
 * hands the chosen date to the caller's OnDialogClickListener as a Calendar. The Set button passes
 * the date and dismisses at once. Cancel slides the sheet down and dismisses when the animation
 * ends, without calling the listener.
 */
package com.dralalix.sureifylib.slidemenu.challenges.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;

import java.util.Calendar;

public class PRChallengeDatePicker extends Dialog{

	private Animation slideup, slidedown;
	private View mFrontView;
	private Activity c;
	private Button cancelButton, prSetButton;
	private Display display;
	private Point size;
	public DatePicker prDatePicker;
	OnDialogClickListener listener;
	FontUtil fontUtils;
	/**
	 * These are boxed so that null means no bounds were given. Both are set together by the
	 * bounded constructor.
	 */
	private Long minDate, maxDate;
	
	/**
	 * Without bounds the picker keeps its default range.
	 */
	public PRChallengeDatePicker(Activity a, OnDialogClickListener listener) {
		super(new ContextThemeWrapper(a, R.style.DialogSlideAnimFullScreen), android.R.style.Theme_Light);
		getWindow().setGravity(Gravity.BOTTOM);
		this.c = a;	
		this.listener = listener;
		this.fontUtils = new FontUtil(a);
	}
	
	/**
	 * min_date and max_date are milliseconds since the epoch, as DatePicker.setMinDate and
	 * setMaxDate expect.
	 */
	public PRChallengeDatePicker(Activity a, long min_date, long max_date, OnDialogClickListener listener) {
		super(new ContextThemeWrapper(a, R.style.DialogSlideAnimFullScreen), android.R.style.Theme_Light);
		getWindow().setGravity(Gravity.BOTTOM);
		this.c = a;
		this.minDate = min_date;
		this.maxDate = max_date;
		this.listener = listener;
		this.fontUtils = new FontUtil(a);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mFrontView = c.getLayoutInflater().inflate(R.layout.dialog_challenge_datepicker, null);
			
		slideup = AnimationUtils.loadAnimation(c, R.anim.slide_up_dialog);
		slidedown = AnimationUtils.loadAnimation(c, R.anim.slide_down_dialog);
		
		//setting content of front view
		mFrontView.startAnimation(slideup);
		setContentView(mFrontView);
					
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		init();
	}
	
	private void init(){
		display = c.getWindowManager().getDefaultDisplay();
		size = new Point();
		
		display.getSize(size);
		
		cancelButton = (Button)findViewById(R.id.pr_picker_cancel);
		prDatePicker = (DatePicker)findViewById(R.id.prdatePicker);
		// Only minDate is checked, since the bounded constructor always sets both together.
		if (minDate != null) {
			prDatePicker.setMinDate(minDate);
			prDatePicker.setMaxDate(maxDate);
		}
		prSetButton = (Button)findViewById(R.id.pr_set_date);
		
		cancelButton.setTypeface(fontUtils.getAppRegularFont());
		cancelButton.setText("Cancel");
		prSetButton.setTypeface(fontUtils.getAppBoldFont());
	
		
		prSetButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Calendar.getInstance starts at the current time. set replaces only year, month
				// and day, so the time of day stays the current one. Months are zero-based in both
				// DatePicker and Calendar, so March passes straight through as 2.
				Calendar calendar = Calendar.getInstance();
				calendar.set(prDatePicker.getYear(), prDatePicker.getMonth(), prDatePicker.getDayOfMonth());
				// The listener must be non-null. It is called before the dialog is dismissed.
				listener.onDateSet(calendar);
				dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				// As in the options sheet, dismissal waits for the slide-down animation to end.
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
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
		
	/**
	 * The caller receives the picked date here.
	 */
	public interface OnDialogClickListener {
		void onDateSet(Calendar calendar);
	}
}
