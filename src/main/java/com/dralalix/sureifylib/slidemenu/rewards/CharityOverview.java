/*
 * Shows one charity's donation options and lets the user pick several donation amounts to pay for
 * with reward points, then opens a confirmation dialog. onCreate reads the charity id, name,
 * description, image and point balance from the launching Intent, binds the views in
 * initializations, and starts GetCards. GetCards fetches the charity's donation rows, and
 * setLayout builds one checkbox row for each of them. Each row's MyOnClickListener moves that
 * row's points between remainingBalance and pointsToRedeem, keeps mRedemptionDetails keyed by row
 * index, and calls checkSelection to enable or disable the redeem button. The redeem button hands
 * those totals and details to RedeemDialog.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal.GraientDrawableCustom;
import com.dralalix.sureifylib.slidemenu.rewards.classes.GiftCardsClass;
import com.dralalix.sureifylib.slidemenu.rewards.classes.RedemptionDetails;
import com.dralalix.sureifylib.slidemenu.rewards.dialog.RedeemDialog;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CharityOverview extends DralalixAppCompactAcivity{

	TextView mRemainingBal, mRemainingBalVal, m_25Dollars, m_50Dollars, m_100Dollars, mCancel, mGiftTitle, mGiftDesc, mCurrentBal, mCurrentBalVal, mNoCardsCharity;
	Button mRedeemPoints;
	ImageView mNewGiftImage, mGiftCardImg;
	public Dialog dialog = null, subdialog = null;
	public final static String DIALOG_TITLE = "Review your donation";
	public final static String BACK_VIEW_TITLE = "Donation made!";
	public final static String BACK_VIEW_DESC = "Thank you for your generous donation!\nYou will receive a confirmation email.";
	Activity mActivity;
	View actionbarView;
	/**
	 * Set from the Intent's "points" extra, 0 if absent, and not changed afterwards;
	 * remainingBalance starts equal to it and drops as rows are checked.
	 */
	int currentBalance = 0;
	int remainingBalance = 0;
	boolean isAnyCheck = false;
	int totalSelected = 0;
	/**
	 * Number of rows currently checked: it goes up by one on an accepted check and down by one on
	 * an uncheck, and checkSelection tests it for greater than zero.
	 */
	int didSelectAtleastOne = 0;
	/**
	 * Sum of the points of all currently checked rows, so pointsToRedeem plus remainingBalance
	 * equals currentBalance.
	 */
	int pointsToRedeem = 0;
	Animation fadein,fadeout;
	public com.dralalix.sureifylib.utils.Progress progress;
	public ProgressDialog progressDialog;
	Bitmap bitmap;
	RelativeLayout progressbar;


	CheckBox mCheckBox25, mCheckBox50, mCheckBox100;
	RelativeLayout mLayout25, mLayout50, mLayout100;
	LinearLayout pointsRedeemLayoutCharity, mCardsLayout;
	ScrollView pointsScrollCharity, pointsScroll;

	Display mDisplay;
	Point size;
	NumberFormat format;
	
	/**
	 * Filled in server order by GetCards, so index i here is the same row that setLayout builds at
	 * position i and the key pos used in mRedemptionDetails.
	 */
	ArrayList<GiftCardsClass> mGiftCardsClass;
	HashMap<Integer, RedemptionDetails> mRedemptionDetails;
	
	HashMap<String, String> hashMap;
	
	/**
	 * Static, so the values are shared by every instance; the four-argument constructor writes
	 * them, and onCreate then overwrites them from the Intent before initializations and GetCards
	 * read them.
	 */
	static String name,desc,imageName;
	static String id_2;
	
	public CharityOverview(){
	}
	
	public CharityOverview(String id, String name, String desc, String imageName){
		CharityOverview.id_2 = id;
		CharityOverview.name=name;
		CharityOverview.desc=desc;
		CharityOverview.imageName=imageName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charity_overview);
		
		mActivity = this;
		Utils.setStatusBarColor(mActivity, UIUtils.themeAttributeToColor(R.attr.greyDarkDark, mActivity, R.color.greyDarkDark));
		
		// size ends up holding the screen size in pixels, and setLayout uses its width to pick the
		// row text size.
		mDisplay = mActivity.getWindowManager().getDefaultDisplay();	
		size = new Point();	
		mDisplay.getSize(size);	
		mActivity.getActionBar().hide();
		
		Intent intent = getIntent();
		// If the caller passed a bitmap it is shown directly; otherwise initializations downloads
		// the image named by the "image" extra.
		bitmap = intent.getParcelableExtra("BitmapImage");
		id_2 = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		desc = intent.getStringExtra("desc");
		imageName = intent.getStringExtra("image");
		
		currentBalance = intent.getIntExtra("points", 0);
		remainingBalance = currentBalance;
		
		initializations(mActivity);
		
		
		// With zero fraction digits, points print as whole numbers. substring(1) below drops the
		// first character, the currency sign of the en-US format: 2500 -> "$2,500" -> "2,500
		// pts".
		format = NumberFormat.getCurrencyInstance(Locale.US);
		format.setMaximumFractionDigits(0);
		
		
		mCurrentBalVal.setText(format.format(currentBalance).substring(1)+" pts");
		mRemainingBalVal.setText(format.format(remainingBalance).substring(1)+" pts");
		
		mCancel.setOnClickListener(new OnSingleClickListener() 
		{
			@Override
			public void onSingleClick(View v) {
				onBackPressed();
			}
		});
		
		mRedeemPoints.setOnClickListener(new OnSingleClickListener() 
		{
			@Override
			public void onSingleClick(View v) {
				// The three amounts are formatted the same way; e.g. a balance of 2500 with one
				// 1000-point row checked gives "2,500 pts", "1,000 pts" and "1,500 pts".
				RedeemDialog redeemDialog = new RedeemDialog(
						CharityOverview.this, 
						((CharityOverview.DIALOG_TITLE)),
						mRedemptionDetails,
						format.format(currentBalance).substring(1)+" pts",
						format.format(pointsToRedeem).substring(1)+" pts",
						format.format(remainingBalance).substring(1)+" pts",
						"Points used to make donations are final.",
						"Donation made!",
						"Donation made!",
						"Thank you for your generous donation!\nYou will receive a confirmation email.",
						"2");
				redeemDialog.show();
			}
		});
		// Started after format is set, because setLayout formats points with it when the results
		// arrive on the UI thread.
		new GetCards().execute("");

								
	}
	
	/**
	 * Must run after the Intent extras are copied, since it reads name, desc, bitmap and
	 * imageName.
	 */
	private void initializations(Activity mActivity){
		
		pointsScrollCharity = (ScrollView) mActivity.findViewById(R.id.pointsScrollCharity);
		pointsRedeemLayoutCharity = (LinearLayout) mActivity.findViewById(R.id.pointsRedeemLayoutCharity);
		mCardsLayout = (LinearLayout) mActivity.findViewById(R.id.cardsLayoutCharity);
		
		mCancel = (TextView) mActivity.findViewById(R.id.cancel);
		mCancel.setTypeface(fontUtils.getAppRegularFont());
		
		mGiftTitle = (TextView) mActivity.findViewById(R.id.giftTitle);
		mGiftTitle.setTypeface(fontUtils.getAppBoldFont());
		mGiftTitle.setText(name);
		
		mGiftDesc = (TextView) mActivity.findViewById(R.id.giftDesc);
		mGiftDesc.setTypeface(fontUtils.getAppRegularFont());
		mGiftDesc.setText(desc);
		
		mRemainingBal = (TextView) mActivity.findViewById(R.id.remainingBal);
		mRemainingBal.setTypeface(fontUtils.getAppRegularFont());
		
		mRemainingBalVal = (TextView) mActivity.findViewById(R.id.remainingBalVal);
		mRemainingBalVal.setTypeface(fontUtils.getAppRegularFont());
		
		mNoCardsCharity = (TextView) mActivity.findViewById(R.id.noCardsCharity);
		mNoCardsCharity.setTypeface(fontUtils.getAppRegularFont());
		mNoCardsCharity.setVisibility(View.INVISIBLE);
		
		mCurrentBal = (TextView) mActivity.findViewById(R.id.currentBal);
		mCurrentBal.setTypeface(fontUtils.getAppRegularFont());
		
		mCurrentBalVal = (TextView) mActivity.findViewById(R.id.currentBalVal);
		mCurrentBalVal.setTypeface(fontUtils.getAppRegularFont());
		
		mRedeemPoints = (Button) mActivity.findViewById(R.id.redeemPoints);
		mRedeemPoints.setTypeface(fontUtils.getAppBoldFont());
		
		
		mGiftCardImg = (ImageView) mActivity.findViewById(R.id.giftCardImg);
		
		mNewGiftImage =  (ImageView) mActivity.findViewById(R.id.newGiftImage);
		
		// With a passed bitmap, the full image goes to mNewGiftImage and a copy scaled to width
		// 100 and rounded goes to mGiftCardImg; a downloaded image is only set on mNewGiftImage,
		// through setImage.
		if(bitmap!=null){
			mNewGiftImage.setImageBitmap(bitmap);
			int defaultImageWidth = 100;
			Bitmap scaledBitmap = Utils.scaleDown(bitmap, defaultImageWidth, true);
			scaledBitmap = Utils.getRoundedShape(scaledBitmap, getApplicationContext());
			mGiftCardImg.setImageBitmap(scaledBitmap);
		}
		else{
			// The thread pool executor lets this download run alongside GetCards instead of
			// waiting behind it on the default serial executor.
			new DownloadImage(mNewGiftImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageName);
		}
		
		mRedemptionDetails = new HashMap<Integer, RedemptionDetails>();
		// With no rows checked yet, this starts the redeem button disabled and grey.
		checkSelection();
	}
	/**
	 * Downloads a bitmap through HTTPMethods in the background; any exception returns null, and
	 * setImage skips a null bitmap, so a failed download leaves the view unchanged.
	 */
	public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
		Integer imageId = null;
		ImageView imageView = null;
		int cachingId = -1;

		public DownloadImage(int imageId) {
			this.imageId = imageId;
		}

		public DownloadImage(ImageView imageView) {
			this.imageView = imageView;
		}

		public DownloadImage(ImageView imageView, int cachingId) {
			this.imageView = imageView;
			this.cachingId = cachingId;
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			try{
				System.out.println(arg0[0]);
			    return new HTTPMethods(CharityOverview.this).downloadSecuredImage(arg0[0]);
			}
			catch(Exception e){
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				setImage(result, imageView);
			} catch (Exception e) {

			}
		}

	}
	/**
	 * Builds a fresh gradient drawable on every call, then colors it with the theme's primary
	 * color and enables the button when at least one row is checked, or greys it and disables the
	 * button otherwise.
	 */
	public void checkSelection(){
		
		GraientDrawableCustom mGraientDrawable = 
				new GraientDrawableCustom(R.attr.primary,
				R.attr.primary,
				R.attr.primary, 1, Color.BLACK, 0);
		if(didSelectAtleastOne>0){
			mGraientDrawable.setColor(
					UIUtils.themeAttributeToColor(R.attr.primary,this,R.color.primary));
			mRedeemPoints.setText("Redeem points");
			mRedeemPoints.setEnabled(true);
		}else{
			mGraientDrawable.setColor(
					mActivity.getResources().getColor(R.color.greyMediumLight));
			mRedeemPoints.setText("PLEASE MAKE A SELECTION");
			mRedeemPoints.setEnabled(false);
		}	
		mRedeemPoints.setBackgroundDrawable(mGraientDrawable);
	}
	
	/**
	 * One instance per row, holding that row's layout, dollar amount, points and list index, so a
	 * click knows which entry to add or remove.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		int amount, points, pos;
		RelativeLayout relLayout;
		MyOnClickListener(RelativeLayout layout, int cardAmount, int cardPoints, int cardPosition) {
		    this.amount = cardAmount;
		    this.points = cardPoints;
		    this.pos = cardPosition;
		    this.relLayout = layout;
		}

		@Override
		public void onClick(View v) 
		{      
		    CheckBox cBox = (CheckBox) v;
		    // The checkbox has already toggled when onClick runs, so isChecked gives the new
		    // state.
		    if (cBox.isChecked()) 
		    {
		    	
		    	// A check is accepted only if the row's points fit the remaining balance; e.g.
		    	// with 1500 remaining, a 2000-point row is unchecked again, a toast is shown and
		    	// no totals change.
		    	if(points<=remainingBalance)
		    	{
		    		relLayout.setBackgroundResource(R.drawable.check_layout_bg);
		    		remainingBalance = remainingBalance-points;
		    		pointsToRedeem = pointsToRedeem + points;
		    		// The label joins "$", the amount and the charity name; e.g. amount 25 and
		    		// points 2500 give "$25 <name>" and "2,500 pts".
		    		mRedemptionDetails.put(pos, new RedemptionDetails(mGiftCardsClass.get(pos).getId(),mGiftCardsClass.get(pos).getType(),"$"+
		    								Integer.toString(amount)+" "+mGiftCardsClass.get(pos).getName(),
		    								format.format(points).substring(1)+" pts", mGiftCardsClass.get(pos).getAmount(), RewardsRedemption.name));
		    		totalSelected += 1;
		    		didSelectAtleastOne += 1;
		        }
		    	else
		    	{
		    		cBox.setChecked(false);
		    		Toast.makeText(mActivity, "Insufficient Points", Toast.LENGTH_SHORT).show();
		    	}
		    	
		     } 
		     else 
		     {
		    	 	// Only boxes whose check was accepted can reach here, because rejected checks
		    	 	// were reset to unchecked, so the points given back were taken before.
		    	 	relLayout.setBackgroundResource(R.drawable.grey_border_rounded);
		    	 	remainingBalance= remainingBalance + points;
		    	 	pointsToRedeem = pointsToRedeem - points;
		    	 	mRedemptionDetails.remove(pos);
		    	 	didSelectAtleastOne -= 1;
		     }
		     // Runs for every click, including a rejected check, so the button and the remaining
		     // balance stay in step with the checkboxes.
		     checkSelection();
		     
		     mRemainingBalVal.setText(format.format(remainingBalance).substring(1)+" pts");
		}      
	}
	
	/**
	 * Builds size rows from mGiftCardsClass indices 0 to size-1, so size must not exceed the list
	 * length. Each row is 46dp tall with an 8dp top margin and has a label on the left and a 30dp
	 * checkbox on the right, each 13dp from its edge.
	 */
	public void setLayout(int size)
	{
		for(int i=0; i<size; i++){
			RelativeLayout mRL = new RelativeLayout(mActivity);  
	        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams
	                (LinearLayout.LayoutParams.MATCH_PARENT, (int)Utils.convertDpToPixel(46, mActivity));  
	        relativeParams.topMargin = (int)Utils.convertDpToPixel(8, mActivity);
	        mRL.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.grey_border_rounded));
	        mRL.setLayoutParams(relativeParams);
	        
	        TextView mGiftAmt = new TextView(mActivity);  
	        RelativeLayout.LayoutParams  TVParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
	        TVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        TVParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        TVParams.leftMargin = (int) Utils.convertDpToPixel(13,mActivity);
	        
	        // E.g. amount "25" and points "2500" give "$25 for 2,500 points"; non-numeric points
	        // make parseInt throw, and GetCards catches it after the rows built so far have been
	        // added.
	        mGiftAmt.setText("$"+mGiftCardsClass.get(i).getAmount()+" for "+format.format(Integer.parseInt(mGiftCardsClass.get(i).getPoints())).substring(1)+" points");
	        // text size scales with the screen width
	        mGiftAmt.setTextSize(Utils.convertDpToPixel(8640 / this.size.x, mActivity));
	        mGiftAmt.setTextColor(mActivity.getResources().getColor(R.color.greyDarkDark));
	        mGiftAmt.setLayoutParams(TVParams);
	        mGiftAmt.setTypeface(fontUtils.getAppBoldFont());
	        
	        mRL.addView(mGiftAmt);  
	      
	        CheckBox mCheck = new CheckBox(mActivity);
	        
	        RelativeLayout.LayoutParams  imgParams = new RelativeLayout.LayoutParams(
	        		(int) Utils.convertDpToPixel(30,mActivity),  
	        		(int) Utils.convertDpToPixel(30,mActivity));  
	        
	        imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	        imgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        imgParams.rightMargin = (int) Utils.convertDpToPixel(13,mActivity);
	        mCheck.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.grey_border_rounded));
	        mCheck.setButtonDrawable(R.drawable.overview_checkbox);
	        mCheck.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
	        mCheck.setLayoutParams(imgParams);
	        // The parsed amount and points are fixed here, so the listener does not parse them
	        // again on each click.
	        mCheck.setOnClickListener(new MyOnClickListener(mRL, 
	        		Integer.parseInt(mGiftCardsClass.get(i).getAmount()), 
	        		Integer.parseInt(mGiftCardsClass.get(i).getPoints()), i));
	        mRL.addView(mCheck);
	        
	        mCardsLayout.addView(mRL);
		}
	}
	
	/**
	 * onPreExecute clears the card list and shows a progress indicator, doInBackground sends a GET
	 * to Config.CHARITY_CARDS with the charity_id parameter, and onPostExecute parses the reply
	 * into rows.
	 */
	private class GetCards extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			HTTPMethods httpMethods = new HTTPMethods(mActivity);
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("charity_id", id_2);
			
			String result = httpMethods.GET(Config.CHARITY_CARDS,requestParams);
			return result;
		}

		@Override
		protected void onPreExecute() {
			mGiftCardsClass = new ArrayList<GiftCardsClass>();
			if(CharityOverview.this!=null){
				CharityOverview.this.progress = new com.dralalix.sureifylib.utils.Progress(CharityOverview.this,R.drawable.ic_refresh,"Loading");
				Utils.showProgressBar(CharityOverview.this, CharityOverview.this.progress);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null reply or a missing "data" or "donations" key jumps to the catch before
				// either visibility change; the finally block hides the progress indicator in
				// every case.
				JSONObject data = new JSONObject(result);
				JSONObject queryData = data.getJSONObject("data");
				JSONArray donationJSONArray = queryData.getJSONArray("donations");
				int numberOfRows = donationJSONArray.length();
				// A non-empty list shows the options layout, and an empty one shows the no-cards
				// text instead.
				if(numberOfRows>0)
				{
					pointsRedeemLayoutCharity.setVisibility(View.VISIBLE);
				}
				else
					mNoCardsCharity.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < numberOfRows; i++) 
				{	
					JSONObject listObject = donationJSONArray.getJSONObject(i);
					GiftCardsClass temp = new GiftCardsClass();
					
					temp.setId(listObject.getString("donation_id"));
					temp.setName(listObject.getString("charity_name"));
					temp.setAmount(listObject.getString("donation_amount"));
					temp.setDescription(listObject.getString("description"));
					temp.setPoints(listObject.getString("points_required"));
					temp.setType(listObject.getString("type_of_redemption"));
					
					mGiftCardsClass.add(temp);
				}
				setLayout(numberOfRows);				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			    
			} 
			finally{
				Utils.hideProgressBar(CharityOverview.this, CharityOverview.this.progress,"");
			}
		}
		
	}
	
	/**
	 * Scales the bitmap to width 100, rounds it and sets it on the view; a null bitmap or view is
	 * skipped.
	 */
	private void setImage(Bitmap bitmap, ImageView imageView){
		if(imageView!=null && bitmap!=null){
			int defaultImageWidth = 100;
			Bitmap scaledBitmap = Utils.scaleDown(bitmap, defaultImageWidth, true);
			scaledBitmap = Utils.getRoundedShape(scaledBitmap, getApplicationContext());
			imageView.setImageBitmap(scaledBitmap);
		}
	}
}
