/*
 * Shows a payments screen with the current balance, the last or due premium, a list of saved cards
 * and bank accounts, and a payment history. onCreateView styles the views and starts two
 * background requests: one for the latest premium and one for the selected policy's payment
 * history. When the premium request finishes it starts a third request for saved payment methods,
 * which stores each one in shared preferences and adds a row per entry. The history result fills
 * paymentDetails, period and amount, which the bill dialogs and the history list read by index.
 * Add and edit screens report back through onActivityResult, which rebuilds the fragment after a
 * success so that all three requests run again.
 */
package com.dralalix.sureifylib.slidemenu.payments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal.GraientDrawableCustom;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.EnumClass;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payments extends DralalixFragment {

	View rootView;
	TextView payment_history;
	/**
	 * Parallel arrays indexed like the history "payments" array; period holds each premium_period
	 * and amount holds the premium with a "$" prefix.
	 */
	String[] period;
	String[] amount;
	/**
	 * Last valid index of the history array, so it is -1 when the server returns no payments.
	 */
	int total_months;
	Activity activity;
	Display display;
	Point size;
	HashMap<String, String> hashMap;
	public TextView lastpaymentDate, lastpayment, lastpayment_amount;
	TextView credit_card;
	/**
	 * Set to true once an entry with status "0" is found, and passed to the bill dialog opened by
	 * the top View Bill button.
	 */
	boolean setPaymentButton;
	TextView balance, balance_hint;
	Button view_bill;
	Button card_edit;
	ImageView addCard;
	/**
	 * Used as the request code for both the add screen and the edit screen, so onActivityResult
	 * tells them apart only by result code.
	 */
	public  static final int ADD_CARD_REQ_CODE = 500;
	/**
	 * One entry per history item, at the same index as the server's array; stays null until the
	 * history request has parsed.
	 */
	public PaymentDetails paymentDetails[];
	Button make_payment;
	public Dialog dialog = null;
	public Dialog subdialog = null;
	/**
	 * True once any history entry with status "0" has enabled the Make Payment button.
	 */
	boolean makePaymentEnable = false;
	/**
	 * Holds the last non-empty "make_payment" value from the premium response.
	 */
	String makePaymentButtonStatus = "0";
	public ProgressDialog progressDialog;

	/**
	 * Both requests are started before the fields their callbacks use are assigned below. This
	 * works because onPostExecute is posted to the main thread, which is still busy running this
	 * method, so the callbacks can only run after it returns. PaymentHistory.onPreExecute,
	 * however, runs inside execute() and shows the progress dialog at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payments, container,
				false);
		activity = getActivity();

		Utils.initStyleActionBar(EnumClass.ActionBarStyles.SLIDING,getActivity(),
				"",R.drawable.ic_credit_card_white,null);


		// The custom action bar view belongs to the host activity, so its image is reused here as
		// the add-card button and is hidden again in onDestroy.
		View actionBarView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();

		actionBarView.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.colorPrimary,activity,R.color.colorPrimary));
		addCard = (ImageView) actionBarView.findViewById(R.id.action_bar_img);
		addCard.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				Intent addCardIntent = new Intent(getActivity().getApplicationContext(), AddCard.class);
				// The result comes back to this fragment's onActivityResult under
				// ADD_CARD_REQ_CODE.
				startActivityForResult(addCardIntent,ADD_CARD_REQ_CODE);
			}
		});


		// The display size in pixels drives every margin and size below as a fraction of width or
		// height.
		display = getActivity().getWindowManager().getDefaultDisplay();
		size = new Point();
		display.getSize(size);
		new GetMockApi().execute("");
		new PaymentHistory().execute("");
		credit_layout = (LinearLayout) rootView.findViewById(R.id.credit_layout);
		payment_history = (TextView) rootView
				.findViewById(R.id.payment_history);
		payment_history.setTypeface(fontUtils.getAppRegularFont());
		TextView current_balance = (TextView) rootView
				.findViewById(R.id.current_balance);
		LinearLayout.LayoutParams current_balanceParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		current_balance.setTextSize(15);
		current_balance.setTypeface(fontUtils.getAppRegularFont());
		current_balance.setLayoutParams(current_balanceParam);

		balance_hint = (TextView) rootView.findViewById(R.id.balance_hint);
		LinearLayout.LayoutParams balance_hintParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		balance_hint.setTextSize(10);
		balance_hint.setTypeface(fontUtils.getAppRegularFont());
		balance_hint.setLayoutParams(balance_hintParam);

		TextView dollar = (TextView) rootView.findViewById(R.id.dollar);
		RelativeLayout.LayoutParams dollarParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		dollar.setGravity(Gravity.TOP);
		// Margins are fractions of the display height; on a 1334-pixel-tall display this gives 14
		// px, and the line margins below give 34 px above and 60 px below.
		dollarParam.topMargin = (int) (size.y * 0.010494753f);
		dollar.setTextSize(10);
		dollar.setTypeface(fontUtils.getAppRegularFont());
		dollar.setLayoutParams(dollarParam);
		balance = (TextView) rootView.findViewById(R.id.balance);
		RelativeLayout.LayoutParams balanceParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		balanceParam.addRule(RelativeLayout.RIGHT_OF, R.id.dollar);
		balance.setGravity(Gravity.TOP);
		balance.setTextSize(30);
		balance.setText("0.00");
		balance.setTypeface(fontUtils.getAppBoldFont());
		balance.setLayoutParams(balanceParam);
		View line_payments = rootView.findViewById(R.id.line_payments);
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lineParam.topMargin = (int) (size.y * 0.025487257f);
		lineParam.bottomMargin = (int) (size.y * 0.044977512f);
		line_payments.setBackgroundColor(Color.rgb(226, 226, 226));
		line_payments.setLayoutParams(lineParam);

		// Button layouts
		lastpaymentDate = (TextView) rootView
				.findViewById(R.id.lastpayment_date);
		lastpaymentDate.setTypeface(fontUtils.getAppBoldFont());
		lastpaymentDate.setTextSize(12);
		lastpayment = (TextView) rootView.findViewById(R.id.lastpayment);
		RelativeLayout.LayoutParams lastpaymentParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lastpaymentParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		lastpayment.setLayoutParams(lastpaymentParam);
		lastpayment.setTypeface(fontUtils.getAppRegularFont());
		lastpayment.setTextSize(12);
		lastpayment_amount = (TextView) rootView
				.findViewById(R.id.lastpayment_amount);
		lastpayment_amount.setTypeface(fontUtils.getAppBoldFont());
		lastpayment_amount.setTextSize(12);

		view_bill = (Button) rootView.findViewById(R.id.view_bill);
		view_bill.setTypeface(fontUtils.getAppBoldFont());
		// Each button is about 39.5% of the width and 6% of the height, which is 296 by 80 px on a
		// 750 by 1334 display.
		LinearLayout.LayoutParams viewbill_param = new LinearLayout.LayoutParams(
				(int) (size.x * 0.39466667f), (int) (size.y * 0.059970014f));
		view_bill.setLayoutParams(viewbill_param);
		view_bill.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					// This always opens the bill for paymentDetails[0]. Until the history has
					// loaded, paymentDetails is null, and an empty history gives a zero-length
					// array; in both cases the exception is caught and printed, and no dialog
					// opens.
					DeliverBy.BillDialog b = new DeliverBy.BillDialog(getActivity(),setPaymentButton,paymentDetails[0],makePaymentEnable);
					b.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					b.show();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
		make_payment = (Button) rootView.findViewById(R.id.make_payment);
		new GraientDrawableCustom(R.attr.primary,R.attr.primary,R.attr.primary,1,Color.BLACK,0).setColor(UIUtils.themeAttributeToColor(R.attr.primary,activity,R.color.primary));
		make_payment.setTypeface(fontUtils.getAppBoldFont());
		// Starts half transparent with no listener; PaymentHistory restores full opacity and
		// attaches a listener only when it finds an unpaid entry.
		make_payment.setAlpha(0.5f);
		LinearLayout.LayoutParams make_param = new LinearLayout.LayoutParams(
				(int) (size.x * 0.39466667f), (int) (size.y * 0.059970014f));
		make_payment.setLayoutParams(make_param);
		make_payment.setOnClickListener(null);

		LinearLayout autopay = (LinearLayout) rootView.findViewById(R.id.auto_pay);
		LinearLayout.LayoutParams autopay_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// On a 1334-pixel-tall display these margins come to 62 px above and 44 px below the
		// auto-pay block.
		autopay_param.topMargin = (int) (size.y * 0.046476763f);
		autopay_param.bottomMargin = (int) (size.y * 0.032983508f);
		autopay.setLayoutParams(autopay_param);

		CheckBox autopayment = (CheckBox) rootView.findViewById(R.id.auto_payments);
		autopayment.setTypeface(fontUtils.getAppRegularFont());
		autopayment.setTextSize(12);

		TextView auto_month = (TextView) rootView.findViewById(R.id.auto_month);
		auto_month.setTypeface(fontUtils.getAppRegularFont());
		auto_month.setTextSize(12);

		return rootView;
	}

	/**
	 * Container that receives one row and one divider per saved card or bank account from addCard.
	 */
	LinearLayout credit_layout;
	/**
	 * Server id of the entry whose EDIT button was pressed last; DeleteCard appends it to the
	 * delete URL.
	 */
	public String selected_card_id;
	/**
	 * Index of that entry in the cards array; the delete-success handler adds 40 and 60 to it to
	 * find and hide the row and its divider.
	 */
	public int selected_id;

	// Row ids: id + 40 for the row, id + 20 for the label, id + 60 for the divider below it
	public void addCard(String name,String last4,int id,int lenght,boolean Default,boolean card)
	{
		// Builds the label from the name, a mask and the last four digits. Cards get
		// "****-****-****-" and bank accounts get "********"; for example, name "Main" and last4
		// "1234" as a card give "Main ****-****-****-1234", which is 24 characters.
		String c_s= name +" "+((card)?"****-****-****-":"********") +last4;

		SpannableStringBuilder cs = new SpannableStringBuilder(c_s);

		// The regular font covers the name (0 to 4 in the example), and the bold font covers
		// everything after the separating space (5 to 24).
		cs.setSpan (new CustomTypefaceSpan("", fontUtils.getAppRegularFont()), 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		cs.setSpan (new CustomTypefaceSpan("", fontUtils.getAppBoldFont()), name.length()+1, c_s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		RelativeLayout rl2 = new RelativeLayout(activity.getApplicationContext());
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param2.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		rl2.setGravity(Gravity.CENTER_VERTICAL);
		rl2.setId(id + 40);
		rl2.setLayoutParams(param2);


		TextView card_number = new TextView(activity.getApplicationContext());
		RelativeLayout.LayoutParams cardnumber_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cardnumber_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		card_number.setText(cs);
		card_number.setTextSize(12);
		cardnumber_param.topMargin = (int) (size.y * 0.0074962517f);
		card_number.setGravity(Gravity.CENTER_VERTICAL);
		card_number.setTypeface(fontUtils.getAppRegularFont());
		card_number.setTag(id + 20);
		card_number.setId(id + 20);
		card_number.setTextColor(Color.parseColor("#343740"));
		card_number.setLayoutParams(cardnumber_param);

		// Holds the optional "Default" label followed by the EDIT button, aligned to the row's
		// right edge.
		LinearLayout ll = new LinearLayout(activity.getApplicationContext());
		RelativeLayout.LayoutParams ll_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ll_param.addRule(RelativeLayout.RIGHT_OF);
		ll_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ll.setLayoutParams(ll_param);

		// Only the entry flagged as default in the server response gets the "Default" label,
		// placed 40 px left of EDIT.
		if(Default){
			System.out.println("In Default");
			TextView is_paid = new TextView(activity.getApplicationContext());
			is_paid.setTypeface(fontUtils.getAppRegularFont());
			is_paid.setText("Default");
		is_paid.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,activity,R.color.primary));
			is_paid.setTextSize(10);
			is_paid.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams is_paid_param = new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		is_paid_param.gravity = Gravity.CENTER_HORIZONTAL;
		is_paid_param.rightMargin = 40;
			is_paid.setLayoutParams(is_paid_param);
			ll.addView(is_paid);

		}
		// About 12.3% of the width by 3% of the height, which is 40 px tall on a 1334-pixel-tall
		// display.
		Button edit_card = new Button(activity.getApplicationContext());
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				(int) (size.x * 0.12307692f), (int) (size.y * 0.029985007f));
		edit_card.setText("EDIT");
		edit_card.setPadding(0, 0, 0, 0);
		edit_card.setTextColor(UIUtils.themeAttributeToColor(R.attr.primary,activity,R.color.primary));
		edit_card.setTextSize(10);
		edit_card.setTypeface(fontUtils.getAppBoldFont());
		edit_card.setBackgroundResource(R.drawable.blue_button_border);
		// The button's id is the entry's index in the cards "data" array, and the click handler
		// uses it to read that entry back from total_response. total_response must therefore still
		// hold the response that built these rows.
		edit_card.setTag(id);
		edit_card.setId(id);
		edit_card.setLayoutParams(param1);
		ll.addView(edit_card);
		edit_card.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try{

						JSONObject c;
						// Throws JSONException if the entry has no "id", "last4" or "object"; the
						// catch then only prints, and the edit screen does not open.
						c = total_response.getJSONArray("data").getJSONObject(edit_card.getId());
						selected_id = edit_card.getId();
					selected_card_id = total_response.getJSONArray("data").getJSONObject(edit_card.getId()).getString("id");

					c.getBoolean("default");

					Intent edit_userCard = new Intent(activity, EditCard.class);
					edit_userCard.putExtra("selected_card_id",selected_card_id);
					edit_userCard.putExtra("last4",c.getString("last4"));
					// Passes the default flag captured when the row was built, not a value re-read
					// from the JSON.
					edit_userCard.putExtra("default",Default);
					edit_userCard.putExtra("object",c.getString("object"));
					startActivityForResult(edit_userCard,ADD_CARD_REQ_CODE);

				}catch (JSONException je){
					je.printStackTrace();
				}

			}

		});


		View v = new View(activity.getApplicationContext());

		// The last row gets a white divider with no bottom margin, and the other rows get a grey
		// divider with 26 px above and below on a 1334-pixel-tall display. Every divider gets id +
		// 60 so that a deleted entry's divider can be hidden.
		if (id == lenght - 1) {
			LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			line_param.topMargin = (int) (size.y * 0.019490255f);
			v.setBackgroundColor(Color.parseColor("#FFFFFF"));
			v.setId(id + 60);
			v.setLayoutParams(line_param);
		} else {
			LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			line_param.topMargin = (int) (size.y * 0.019490255f);
			line_param.bottomMargin = (int) (size.y * 0.019490255f);
			v.setBackgroundColor(Color.rgb(151, 151, 151));
			v.setId(id + 60);
			v.setLayoutParams(line_param);
		}
		// The right-aligned button group is added before the label, and both sit inside a row with
		// id + 40 that DeleteCard may later hide.
		rl2.addView(ll);
		rl2.addView(card_number);
		credit_layout.addView(rl2);
		credit_layout.addView(v);


	}

	/**
	 * Swaps the visible content only when the fragment is attached to a SlidingMainActivity; with
	 * any other host, or when detached, nothing happens.
	 */
	private void switchFragment(Fragment fragment) {

		if (getActivity() == null)
			return;

		if (getActivity() instanceof SlidingMainActivity) {
			SlidingMainActivity mainAct = (SlidingMainActivity) getActivity();
			mainAct.switchContent(fragment);
		}

	}

	/**
	 * Fetches the latest premium summary and writes the balance, last payment date, amount and
	 * hint into views created in onCreateView.
	 */
	private class GetMockApi extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... Params) {
			HTTPMethods h = new HTTPMethods(activity);
			SharedPreferences sp = activity.getSharedPreferences(
					"user_details", 0);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The decrypted stored token is sent under both a hyphenated and an underscored key; a
			// missing token falls back to decrypting an empty string.
			hashMap.put("access-token",Utils.decrypt(sp.getString("access_token", "")));
			hashMap.put("access_token", Utils.decrypt( sp.getString("access_token", "")));
			String url = DralalixLib.applicationConfig.getAPP_BASE_URL()+"api/v2/latestpremium";
			return h.GET(url , hashMap);
		}

		@Override
		protected void onPostExecute(String jsonString) {
			// The cards request starts before the parse, outside the try, so saved cards still
			// load when this response is malformed or empty.
			new GetUserCards().execute("");
			try {
				// This local shadows the total_response field, so the field keeps the cards
				// response that the EDIT buttons depend on.
				JSONObject total_response = new JSONObject(jsonString);
				if(total_response.has("data")) {


					JSONObject total_payments = total_response.getJSONObject("data");
					String balance_g = total_payments.optString("annual_premium", "");
					// Each value replaces the screen default only when present and non-empty, so
					// the balance stays "0.00" when "annual_premium" is absent.
					if(!balance_g.equalsIgnoreCase("")) {
						balance.setText(balance_g);
					}
					String lastpaymentDate_g = total_payments.optString("last_premium_payment_date","");
					if(!lastpaymentDate_g.equalsIgnoreCase("")) {
						lastpaymentDate.setText(lastpaymentDate_g);
					}
					String lastpayment_amount_g = total_payments.optString("last_premium","");
					if(!lastpayment_amount_g.equalsIgnoreCase("")) {
						lastpayment_amount.setText("$" + lastpayment_amount_g);
					}
					// A value equal to "1" shows "No payment required"; any other value, including
					// a missing one, clears the hint.
					String make_payment_g = total_payments.optString("make_payment","");
					if(!make_payment_g.equalsIgnoreCase("1")){
						balance_hint.setText("");
					}else {
						balance_hint.setText("No payment required");
					}
					if(!make_payment_g.equalsIgnoreCase("")){
						makePaymentButtonStatus = make_payment_g;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e);
				Toast.makeText(activity, "Unable to load balance",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Loads the selected policy's payment history behind a non-cancelable progress dialog, which
	 * the finally block in onPostExecute dismisses.
	 */
	private class PaymentHistory extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if(activity.getApplicationContext()!=null){
				progressDialog = new ProgressDialog(activity,R.style.MyAlertDialogStyle);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Loading");
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... Params) {
			HTTPMethods h = new HTTPMethods(activity);
			Integer policy_id;
			SharedPreferences sp1 = activity.getSharedPreferences(
					"selected_policy", 0);
			// When no policy has been stored, 0 is used as the id.
			policy_id = sp1.getInt("selected_id", 0);
			System.out.println(policy_id);
			SharedPreferences sp = activity.getSharedPreferences(
					"user_details", 0);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("access-token",
					Utils.decrypt(sp.getString("access_token", "")));
			hashMap.put(
					"access_token",
					Utils.decrypt(sp.getString("access_token", "")));

			if (policy_id == null) {
				return h.GET(Config.TOTAL_PAYMENTS_URL, hashMap);
			} else {
				// Replaces the literal text "policyId" in the configured URL with the number, so
				// id 7 puts "7" where "policyId" was.
				return h.GET(Config.PAYMENTS_URL.replace("policyId",
						Integer.toString(policy_id)), hashMap);
			}

		}

		@Override
		protected void onPostExecute(String jsonString) {
			try {
				JSONObject total_response = new JSONObject(jsonString);

				System.out.println(jsonString);
				if(total_response.has("data")) {
					JSONObject total_payments = total_response.getJSONObject("data");

					JSONArray arr = total_payments.getJSONArray("payments");
					// For 3 payments this is 2, the arrays get length 3, and the loop visits 2, 1
					// and then 0; for 0 payments it is -1, the arrays are empty and the loop does
					// not run.
					total_months = arr.length() - 1;

					period = new String[total_months + 1];
					amount = new String[total_months + 1];

					paymentDetails = new PaymentDetails[arr.length()];

					// With no history there is no paymentDetails[0] to show, so the top View Bill
					// button is disabled.
					if (arr.length() == 0) {
						view_bill.setEnabled(false);
					}
					System.out.println(total_months);

					HashMap<String, HashMap<String, String>> component = new HashMap<String, HashMap<String, String>>();
					PaymentDetails prevPayDetails = null;
					// Only the newest unpaid entry enables the payment button
					boolean previousStatus = true;

					// The loop walks from the highest index down, so the first unpaid entry met is
					// the one with the largest index.
					for (int i = total_months; i > -1; i--) {
						final JSONObject c = arr.getJSONObject(i);
						System.out.println(c);


						paymentDetails[i]=new PaymentDetails();
						System.out.println("Croseed");

						paymentDetails[i].premium_period = c.getString("premium_period");
						paymentDetails[i].premium = c.getString("premium");
						paymentDetails[i].payment_date = c.getString("payment_date");
						paymentDetails[i].payment_month = "$"+c.getString("payment_month");
						// A non-numeric policy_id throws NumberFormatException, which the outer
						// catch only prints. That stops the parse partway and skips the list, but
						// the finally block still dismisses the dialog.
						paymentDetails[i].policy_id = Integer.parseInt(c.getString("policy_id"));
						paymentDetails[i].status = c.getString("status");

						System.out.println("curr  :"+paymentDetails[i].status);
						if(prevPayDetails!=null)
							System.out.println("prev  :"+prevPayDetails.status);

						// Fires only for the first status "0" entry, because previousStatus is
						// cleared further down in the same pass. The listener captures that
						// entry's JSON, so Make Payment always sends that entry's premium,
						// policy_id and premium_period.
						if(previousStatus && paymentDetails[i].status.equals("0")){
							makePaymentEnable = true;
							make_payment.setAlpha(1.0f);
							make_payment.setOnClickListener(new OnSingleClickListener() {
								@Override
								public void onSingleClick(View v) {

									Intent mPayment = new Intent(activity.getApplicationContext(), MakePayment.class);
									try {
										mPayment.putExtra("premium",c.getString("premium"));
										mPayment.putExtra("policy_id",c.getString("policy_id"));
										mPayment.putExtra("premium_period",c.getString("premium_period"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(mPayment);

								}
							});

						}

						period[i] = paymentDetails[i].premium_period;
						amount[i] = "$" + paymentDetails[i].premium;
						System.out.println(amount[i]);

						// Repeats the same test before previousStatus is cleared. It shows the due
						// entry's date, reformatted from "yyyy-MM-dd HH:mm:ss" to "MMM dd, yyyy",
						// and its "$" amount in place of the values set by the premium request.
						if(previousStatus && paymentDetails[i].status.equals("0")){
							String lastpaymentDate_g = Utils.parseDate(paymentDetails[i].payment_date,"yyyy-MM-dd HH:mm:ss","MMM dd, yyyy");
							lastpaymentDate.setText(lastpaymentDate_g);
							String lastpayment_amount_g = amount[i];
							lastpayment_amount.setText(lastpayment_amount_g);
							setPaymentButton = true;
							// From here on, lower-index unpaid entries neither change the button
							// nor overwrite the date and amount.
							previousStatus = false;
						}
						/*
						 * <----------------Discount Array---------------->
						 * */
						JSONArray arr_discount = c.getJSONArray("discounts");
						System.out.println(arr_discount.length());
						// Each entry's discounts are copied in server order; a missing "discounts"
						// array throws and ends the parse.
						paymentDetails[i].discounts = new Discounts[arr_discount.length()];

						for(int j=0;j<arr_discount.length(); j++){

							JSONObject c_d = arr_discount.getJSONObject(j);
							paymentDetails[i].discounts[j] = new Discounts();
							paymentDetails[i].discounts[j].discount_id = Integer.parseInt(c_d.getString("discount_id"));
							paymentDetails[i].discounts[j].discount_type = c_d.getString("discount_type");
							String s_percentage = c_d.getString("discount_percentage");
							// Only the text before the first "." is kept, so "12.50" becomes 12. A
							// value with no "." is used whole.
							int dotIndex = s_percentage.indexOf(".");
							String integerPart = (dotIndex < 0) ? s_percentage : s_percentage.substring(0, dotIndex);
							paymentDetails[i].discounts[j].discount_percentage = Integer.parseInt(integerPart);

							/*<----------------END---Discount Array---------------->*/

						}
						prevPayDetails =  paymentDetails[i];
					}

					// The list is built only when at least one payment parsed and no exception was
					// thrown on the way.
					if (total_months < 0) {
						Toast.makeText(activity, "No Payment History",
								Toast.LENGTH_SHORT).show();
					} else {
						bottom_list();
					}
				}

			} catch (Exception e) {
				System.out.println(e);
			}finally {
				// Runs on success and on failure, so the non-cancelable dialog never stays on
				// screen.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}

			}


		}
	}


	/**
	 * Appends rows to the history container without removing what is there, so each call adds a
	 * full copy of the list.
	 */
	public void bottom_list() {
		LinearLayout ll_history = (LinearLayout) rootView
				.findViewById(R.id.payment_history_list);

		RelativeLayout view = new RelativeLayout(activity.getApplicationContext());


		for (int position = 0; position < period.length; position++) {

			// Row ids are 1-based (position + 1), and the VIEW BILL handler subtracts 1 to get
			// back to the paymentDetails index.
			RelativeLayout rl1 = create_payment_history_layout(period[position], amount[position],(position + 1));

			ll_history.addView(rl1);

			// Dividers go between rows only; the divider added after the loop closes the list with
			// a top margin and no bottom margin.
			if (position != (period.length - 1)) {

				View v = new View(activity.getApplicationContext());

				LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				line_param.topMargin = (int) (size.y * 0.019490255f);
				line_param.bottomMargin = (int) (size.y * 0.019490255f);
				v.setBackgroundColor(Color.rgb(226, 226, 226));
				v.setLayoutParams(line_param);
				ll_history.addView(v);
			}

		}
		View v = new View(activity.getApplicationContext());

		LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		line_param.topMargin = (int) (size.y * 0.019490255f);
		v.setBackgroundColor(Color.rgb(226, 226, 226));
		v.setLayoutParams(line_param);
		ll_history.addView(v);

		ll_history.setVisibility(View.VISIBLE);


	}

	/**
	 * The id parameter is the 1-based row number and becomes the VIEW BILL label's view id.
	 */
	public RelativeLayout create_payment_history_layout(String period, String amount,int id) {
		RelativeLayout rl1 = new RelativeLayout(activity.getApplicationContext());
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		rl1.setGravity(Gravity.CENTER_VERTICAL);
		rl1.setLayoutParams(param1);


		TextView period_date = new TextView(activity.getApplicationContext());
		period_date.setText(period);
		period_date.setTextSize(10);
		period_date.setGravity(Gravity.CENTER_VERTICAL);
		period_date.setTypeface(fontUtils.getAppRegularFont());
		period_date.setTextColor(Color.parseColor("#979797"));

		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		param2.topMargin = 6;
		period_date.setLayoutParams(param2);
		rl1.addView(period_date);

		TextView amount_date = new TextView(activity.getApplicationContext());
		amount_date.setText(amount);
		amount_date.setTextSize(14);
		// The right padding is 3.2% of the width, which is 24 px on a 750-pixel-wide display.
		amount_date.setPadding(0,0,(int) (size.x * 0.032f), 0);
		amount_date.setGravity(Gravity.CENTER_HORIZONTAL);
		amount_date.setTypeface(fontUtils.getAppRegularFont());
		amount_date.setTextColor(Color.parseColor("#343740"));

		RelativeLayout.LayoutParams amount_param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		amount_param.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		amount_date.setLayoutParams(amount_param);
		rl1.addView(amount_date);

		TextView bill = new TextView(activity.getApplicationContext());
		bill.setText("VIEW BILL");
		bill.setId(id);
		bill.setTextSize(10);
		bill.setGravity(Gravity.CENTER);
		bill.setTypeface(fontUtils.getAppRegularFont());
		bill.setTextColor(Color.rgb(85, 122, 193));

		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (size.y * 0.029985007f));
		bill.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Row id 1 reads paymentDetails[0]. This local flag shadows the field, and it is
				// passed as both the second and the fourth constructor argument, so each row's
				// bill reflects only its own status.
				boolean makePaymentEnable = (paymentDetails[bill.getId()-1].status.equals("0"))?true:false;
				final DeliverBy.BillDialog d = new DeliverBy.BillDialog(activity, makePaymentEnable, paymentDetails[bill.getId()-1],makePaymentEnable);
				d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				d.show();
			}
		});
		param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		bill.setLayoutParams(param3);
		rl1.addView(bill);

		return rl1;

	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sp = activity.getSharedPreferences("user_card", 0);
		// With no stored digits the mask ends in "----".
		String credit_card_number = "****-****-****-"
				+ sp.getString("last4digits", "----");
		String cs = "Credit Card " + credit_card_number;

		SpannableStringBuilder default_card = new SpannableStringBuilder(cs);
		// "Credit Card" is exactly 11 characters, so the regular font covers the label and the
		// bold font starts at the following space.
		default_card.setSpan(new CustomTypefaceSpan("", fontUtils.getAppRegularFont()), 0, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		default_card.setSpan(new CustomTypefaceSpan("", fontUtils.getAppBoldFont()), 11, cs.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

	}

	@Override
	public void onDestroy() {
		// The add-card image lives in the activity's action bar, not in this fragment's views, so
		// it is hidden here to keep it off the next screen.
		addCard.setVisibility(View.GONE);
		super.onDestroy();
	}

	/**
	 * The saved-methods response set by GetUserCards; EDIT buttons index its "data" array by their
	 * view id.
	 */
	JSONObject total_response;

	/**
	 * Loads the saved cards and bank accounts, caches each in shared preferences and adds one row
	 * per entry through addCard.
	 */
	private class GetUserCards extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... Params) {
			HTTPMethods h = new HTTPMethods(activity);
			SharedPreferences sp = activity.getSharedPreferences(
					"user_details", 0);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("access-token",Utils.decrypt(sp.getString("access_token", "")));
			hashMap.put("access_token", Utils.decrypt( sp.getString("access_token", "")));

			return h.GET(Config.USER_CARDS_URL, hashMap);
		}

		@Override
		protected void onPostExecute(String jsonString) {
			try {
				// Assigned before the "data" check, so the field holds the latest response even
				// when it carries no list.
				total_response = new JSONObject(jsonString);
				System.out.println(jsonString);
				if(total_response.has("data")) {
					JSONArray arr = total_response.getJSONArray("data");

					for (int i = 0; i < arr.length(); i++) {

						System.out.println("i value " + i + " len" + arr.length());

						final JSONObject c = arr.getJSONObject(i);

						// Every entry of a kind writes to the same preference file and keys, so
						// after the loop only the last card and the last bank account remain
						// stored.
						SharedPreferences sp_credit_card = activity
								.getSharedPreferences("user_card", 0);
						Editor editor_credit_card = sp_credit_card.edit();

						SharedPreferences sp_bank_account = activity
								.getSharedPreferences("user_bank", 0);
						Editor editor_bank_account = sp_bank_account.edit();
						// Entries whose "object" is "card" go to "user_card"; any other value is
						// treated as a bank account.
						if (c.getString("object").equals("card")) {
							editor_credit_card.putString("card_id",
									c.getString("id"));
							System.out.println("before brand");
							editor_credit_card.putString("brand",
									c.getString("brand"));
							System.out.println("after brand");
							editor_credit_card.putString("country",
									c.getString("country"));
							editor_credit_card.putString("exp_month",
									c.getString("exp_month"));
							System.out.println("1st brand");
							editor_credit_card.putString("card_type",
									c.getString("brand"));
							System.out.println("2nd brand");
							editor_credit_card.putString("exp_year",
									c.getString("exp_year"));
							editor_credit_card.putString("last4",
									c.getString("last4"));
							editor_credit_card.putString("address_zip",
									c.getString("address_zip"));
							editor_credit_card.putBoolean("default",
									c.getBoolean("default"));
							// The commit happens before the row is added, so a card whose fields
							// all read without error is stored even if a later entry throws.
							editor_credit_card.commit();

							String last_four = c.getString("last4");
							// Passes the loop index as the row id and the array length so that
							// addCard can give the last row its closing divider.
							addCard(c.getString("brand"),last_four+"",i,arr.length(),c.getBoolean("default"),true);

						} else {
							editor_bank_account.putString("bank_id",
									c.getString("id"));
							editor_bank_account.putString(
									"account_holder_name",
									c.getString("account_holder_name"));
							editor_bank_account.putString(
									"account_holder_type",
									c.getString("account_holder_type"));
							editor_bank_account.putString("bank_name",
									c.getString("bank_name"));
							editor_bank_account.putString("country",
									c.getString("country"));
							editor_bank_account.putString("currency",
									c.getString("currency"));
							editor_bank_account.putString("customer",
									c.getString("customer"));
							editor_bank_account.putString("fingerprint",
									c.getString("fingerprint"));
							editor_bank_account.putString("last4",
									c.getString("last4"));
							editor_bank_account.putString("routing_number",
									c.getString("routing_number"));
							editor_bank_account.putString("status",
									c.getString("status"));
							editor_bank_account.putString("name",
									c.getString("name"));
							editor_bank_account.putBoolean("default",
									c.getBoolean("default"));
							editor_bank_account.commit();

							String last_four = c.getString("last4");
							// Bank rows use the bank name as the label and the shorter mask; a
							// missing field in any entry throws and stops the loop, leaving the
							// rows added so far.
							addCard(c.getString("bank_name"),last_four+"",i,arr.length(),c.getBoolean("default"),false);

						}
					}


				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e);
			}

		}
	}

	/**
	 * Any success from adding, deleting or changing the default card replaces this fragment with a
	 * new instance, which runs all the requests again. Failures show a toast, and any other result
	 * code, such as a cancel, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==ADD_CARD_REQ_CODE){

			if (resultCode == AddCard.RESULT_ADD_SUCCESS || resultCode == EditCard.RESULT_DELETE_SUCCESS || resultCode == EditCard.RESULT_DEFAULT_SUCCESS) {
				switchFragment(new Payments());

			} else if (resultCode == AddCard.RESULT_ADD_FAIL) {
				Toast.makeText(activity,"Failed to Add Card", Toast.LENGTH_SHORT).show();
			}else if(resultCode == EditCard.RESULT_DELETE_FAIL){
				Toast.makeText(activity,"Failed to Delete Card",Toast.LENGTH_SHORT).show();
			}else if(resultCode == EditCard.RESULT_DEFAULT_FAIL){
				Toast.makeText(activity,"Failed add as default",Toast.LENGTH_SHORT).show();
			}
		}

	}



	public String getMonth(int month) {
		// The month is 1-based: 1 gives the first month's name in the default locale, and 0 throws
		// ArrayIndexOutOfBoundsException.
		return new DateFormatSymbols().getMonths()[month-1];
	}

	/**
	 * Deletes the entry chosen by the last EDIT click and shows either the server's error or its
	 * success message in a dialog.
	 */
	private class DeleteCard extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... Params) {
			HTTPMethods h = new HTTPMethods(activity);
			SharedPreferences sp = activity.getSharedPreferences(
					"user_details", 0);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("access-token",Utils.decrypt(sp.getString("access_token", "")));
			hashMap.put("access_token", Utils.decrypt( sp.getString("access_token", "")));

			// The delete URL is the configured prefix followed by selected_card_id, so an EDIT
			// click must have set it first.
			return h.DELETE(Config.DELETE_CARD_URL + selected_card_id, hashMap);
		}

		@Override
		protected void onPostExecute(String jsonString) {
			try {
				JSONObject total_response = new JSONObject(jsonString);
				// An "errors" array wins over a "type" key; only the first error's "detail" is
				// shown.
				if(total_response.has("errors"))
				{
					JSONArray arr = total_response.getJSONArray("errors");
					JSONObject c = arr.getJSONObject(0);

					String err = c.getString("detail");
					System.out.println("err"+err);
					dialog = new Dialog(activity, R.style.full_screen_dialog);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.alert_dialog_single_option);
					if (dialog.getWindow() != null) {
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					}
					dialog.setCancelable(false);
					TextView desc = (TextView) dialog.findViewById(R.id.desc);
					desc.setText(err);
					desc.setTypeface(fontUtils.getAppRegularFont());
					LinearLayout sdd = (LinearLayout) dialog.findViewById(R.id.ll);
					sdd.setVisibility(View.GONE);
					TextView thanks = (TextView) dialog.findViewById(R.id.thanks);
					thanks.setVisibility(View.VISIBLE);
					thanks.setText("Okay");
					thanks.setTypeface(fontUtils.getAppBoldFont());
					// Okay closes both dialogs, since either may be open.
					thanks.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (subdialog != null) {
								subdialog.dismiss();
							}
							if (dialog != null) {
								dialog.dismiss();
							}

						}
					});
					dialog.show();
				}else if(total_response.has("type")){
					String data = total_response.getString("data");
					JSONObject c = new JSONObject(data);
					String msg = c.getString("message");

					subdialog = new Dialog(activity, R.style.full_screen_dialog);
					subdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					subdialog.setContentView(R.layout.alert_dialog_single_option);
					if (subdialog.getWindow() != null) {
						subdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					}
					subdialog.setCancelable(false);
					TextView desc = (TextView) subdialog.findViewById(R.id.desc);
					desc.setText(msg);
					desc.setTypeface(fontUtils.getAppRegularFont());
					LinearLayout sdd = (LinearLayout) subdialog.findViewById(R.id.ll);
					sdd.setVisibility(View.GONE);
					TextView thanks = (TextView) subdialog.findViewById(R.id.thanks);
					thanks.setVisibility(View.VISIBLE);
					thanks.setText("Okay");
					thanks.setTypeface(fontUtils.getAppBoldFont());
					View.OnClickListener sdl = new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (subdialog != null) {
								subdialog.dismiss();
							}
							if (dialog != null) {
								dialog.dismiss();
							}

						}
					};
					// On success, Okay closes the dialogs and hides the deleted entry's row
					// (selected_id + 40) and its divider (selected_id + 60) instead of reloading
					// the list.
					thanks.setOnClickListener(new OnSingleClickListener() {
						@Override
						public void onSingleClick(View v) {
							if (subdialog != null) {
								subdialog.dismiss();
							}
							if (dialog != null) {
								dialog.dismiss();
							}
							RelativeLayout rl = (RelativeLayout) rootView
									.findViewById(selected_id + 40);
							rl.setVisibility(View.GONE);
							View v_bottom = rootView
									.findViewById(selected_id + 60);
							v_bottom.setVisibility(View.GONE);
						}
					});
					subdialog.show();
				}

			} catch (Exception e) {

			}

		}
	}




	/**
	 * One history entry as parsed from the server. status "0" is the value that enables paying and
	 * opening a payable bill, and payment_month is stored with a "$" prefix.
	 */
	public class PaymentDetails {
		String premium_period;
		String premium;
		String payment_date;
		String payment_month;
		Discounts[] discounts;
		int policy_id;
		String status;
	}

	/**
	 * One discount on a history entry; discount_percentage keeps only the integer part of the
	 * server's value.
	 */
	public class Discounts {
		int discount_id;
		String discount_type;
		int discount_percentage;
	}
}
