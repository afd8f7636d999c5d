/*
 * Presents a payment-date chooser screen and, as a nested static class, a bill summary dialog.
 * onCreate builds three tappable tiles in two rows under the toolbar, then an info row, then a
 * hidden bottom panel holding a Cancel/Done bar above a CalendarPickerView spanning today to one
 * year ahead. Tapping the first or second tile finishes the activity at once with a "choose_date"
 * extra holding a first-of-month string. The third tile reveals the panel, whose date listener
 * keeps selectedDateFromCalendar current until Done returns it under the same key. BillDialog
 * fills its layout from a Payments.PaymentDetails, switching between a payable current bill and a
 * paid bill, and appends one row per discount.
 */
package com.dralalix.sureifylib.slidemenu.payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity that reports its choice through setResult; each result this class sets carries its
 * string under the key "choose_date", while Cancel sets no result. fontUtils, used throughout,
 * comes from the superclass.
 */
public class DeliverBy extends DralalixAppCompactAcivity {

    RelativeLayout main_layout;
    RelativeLayout calendar_view;
    RelativeLayout selection_layout;
    TextView done;
    TextView cancel;
    Display display;
    Point size;
    ImageView actionBarImage;
    View actionBarView;
    Animation fadein;
    Animation fadeout;
    CalendarPickerView calendar;

    /**
     * Tile titles, indexed by tile id minus one. Entry 0 is overwritten in onCreate with the
     * first-of-month string before the tiles are built, and "\n" splits the other two labels onto
     * two lines.
     */
    public String[] date = {"","Auto Monthly\nPayments","Different\nDate"};

    /**
     * Subtitles parallel to date; the third tile has an empty subtitle.
     */
    public String[] desc_text_str = {"Due Date","1st of each month",""};

    /**
     * Last calendar day as "MMM dd, yyyy" text; seeded with today in onCreate, so Done returns
     * today if no day is tapped.
     */
    public String selectedDateFromCalendar="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_by);

        // The 01 in the pattern is literal text, so the string always shows day 01 of the current
        // month whatever today is; Locale.US keeps the month abbreviation in English. This must
        // run before populateDatesLayout, because the first tile reads date[0].
        Calendar calendarInitTodayDate = Calendar.getInstance();
        calendarInitTodayDate.add(Calendar.MONTH, 0);
        String todayDate = new SimpleDateFormat("MMM 01, yyyy", Locale.US).format(calendarInitTodayDate.getTime());
        date[0] = todayDate;

        calendarInitTodayDate.add(Calendar.MONTH, 0);

        main_layout = (RelativeLayout)findViewById(R.id.main_layout);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);


        // Upper bound for the calendar range passed to init below.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        LinearLayout columnLayoutWithText = populateDatesLayout();
        RelativeLayout.LayoutParams date_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the tile block below the toolbar view found in the inflated layout, which is why
        // main_layout is cast to a RelativeLayout.
        date_layout.addRule(RelativeLayout.BELOW,R.id.toolbar);
        columnLayoutWithText.setLayoutParams(date_layout);



        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        // Hides the panel as soon as the fade-out starts, not when it ends; both Cancel and Done
        // trigger this animation.
        fadeout.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        calendar_view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

        main_layout.addView(columnLayoutWithText);
        // Assigned here, after populateDatesLayout has attached tile listeners that use it; this
        // works because those listeners only run on clicks after onCreate returns.
        calendar_view = new RelativeLayout(DeliverBy.this);

        // size.x * 480 / 480 equals the screen width. On a 1080-px-wide screen the panel is 1080
        // high, which matches the 180-px bar (1080*80/480) plus the 900-px calendar
        // (1080*400/480).
        RelativeLayout.LayoutParams calendar_layout_para =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size.x * 480 / 480);


        // Bottom-aligned in main_layout and kept GONE until the third tile is tapped.
        calendar_layout_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        calendar_view.setVisibility(View.GONE);
        calendar_view.setLayoutParams(calendar_layout_para);

        selection_layout = new RelativeLayout(DeliverBy.this);

        RelativeLayout.LayoutParams select_layout_para =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size.x * 80 / 480);


        select_layout_para.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        // Cancel only fades the panel out: the activity stays open, no result is set, and
        // selectedDateFromCalendar keeps its value.
        cancel = getTextView("Cancel",16,"#557AC1",fontUtils.getAppRegularFont());
        cancel.setPadding(15,0,5,0);
        cancel.setId(99);

        RelativeLayout.LayoutParams cancel_layout_para =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        cancel_layout_para.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        cancel_layout_para.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cancel.setGravity(Gravity.CENTER);
        cancel.setLayoutParams(cancel_layout_para);
        cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                calendar_view.startAnimation(fadeout);

            }

        });

        done = getTextView("Done",16,"#557AC1",fontUtils.getAppRegularFont());
        done.setPadding(5,0,15,0);
        done.setId(100);

        RelativeLayout.LayoutParams ok_layout_para =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        ok_layout_para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ok_layout_para.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        done.setGravity(Gravity.CENTER);
        done.setLayoutParams(ok_layout_para);
        // Done starts the fade, but finish() follows immediately, so the activity closes returning
        // selectedDateFromCalendar with RESULT_OK.
        done.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                calendar_view.startAnimation(fadeout);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("choose_date",selectedDateFromCalendar);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

        });

        // Bold title centred between Cancel on the left and Done on the right.
        TextView select_line = getTextView("Choose a Date",20,"#343740",fontUtils.getAppRegularFont());
        select_line.setTypeface(fontUtils.getAppBoldFont());

        RelativeLayout.LayoutParams sel_line_para =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        sel_line_para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        select_line.setLayoutParams(sel_line_para);


        selection_layout.addView(cancel);
        selection_layout.addView(select_line);
        selection_layout.addView(done);
        selection_layout.setLayoutParams(select_layout_para);
        selection_layout.setBackgroundColor(Color.parseColor("#CFCFCF"));


        calendar = new CalendarPickerView(DeliverBy.this, null);


        RelativeLayout.LayoutParams calendar_para =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size.x * 400 / 480);

        // The bar is aligned to the top and the calendar to the bottom of the panel, so their
        // heights (80/480 and 400/480 of width) fill it exactly.
        calendar_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        calendar.setLayoutParams(calendar_para);

        final Date today = new Date();



        calendar.setTypeface(fontUtils.getAppRegularFont());
        // The range runs from today to one year from now, and today is preselected, so a selection
        // exists before any tap.
        calendar.init(today, nextYear.getTime())
                .withSelectedDate(today);

        // Seeds the field from today using the same substring scheme as the listener below.
        String dateStr = today.toString();

        // Builds "MMM dd, yyyy" from Date.toString() ("EEE MMM dd HH:mm:ss zzz yyyy")
        selectedDateFromCalendar = dateStr.substring(4,10)+", "+dateStr.substring(dateStr.length() - 4,dateStr.length());

        // Each tap overwrites selectedDateFromCalendar; unselect does nothing, so the last
        // selection stays.
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override public void onDateSelected(Date date) {


                String s = date.toString();
                // Characters 4 to 9 of Date.toString() are "MMM dd" and the last four are the
                // year, so the time-zone name's length in the middle does not shift the result.
                selectedDateFromCalendar = s.substring(4,10)+", "+s.substring(s.length() - 4,s.length());

            }

            @Override public void onDateUnselected(Date date) {
            }
        });

        calendar_view.addView(selection_layout);
        calendar_view.addView(calendar);

        main_layout.addView(calendar_view);


    }

    /**
     * Builds one white tile sized from a 375x667 reference with integer division. On a 1080x1920
     * screen it is 472 wide (1080*164/375), 402 high (1920*140/667), with a 20-px margin
     * (1080*7/375). isRight puts that margin on the right, otherwise on the left.
     */
    public LinearLayout populateGridItem(String title_text,String desc_text,boolean isRight){

        LinearLayout grid_item_lyt = new LinearLayout(this);
        LinearLayout.LayoutParams grid_item = new LinearLayout.LayoutParams(size.x * 164 / 375,size.y * 140/667);
        grid_item.gravity = Gravity.CENTER;
        if(isRight){
            grid_item.rightMargin = size.x * 7 / 375;
        }else{
            grid_item.leftMargin = size.x * 7 / 375;
        }


        grid_item_lyt.setLayoutParams(grid_item);
        grid_item_lyt.setOrientation(LinearLayout.VERTICAL);
        grid_item_lyt.setGravity(Gravity.CENTER);
        grid_item_lyt.setBackgroundColor(Color.parseColor("#ffffff"));

        // Blue 16-sp title stacked above a grey 12-sp subtitle, both centred.
        TextView title_lyt = getTextView(title_text,16,"#557AC1", fontUtils.getAppRegularFont());
        title_lyt.setGravity(Gravity.CENTER);

        TextView desc_lyt = getTextView(desc_text,12,"#979797", fontUtils.getAppRegularFont());
        desc_lyt.setGravity(Gravity.CENTER);

        grid_item_lyt.addView(title_lyt);
        grid_item_lyt.addView(desc_lyt);


        return grid_item_lyt;
    }

    /**
     * Returns a vertical container holding the tile rows followed by the info row.
     */
    public LinearLayout populateDatesLayout(){


        LinearLayout calendarView = new LinearLayout(DeliverBy.this);
        calendarView.setOrientation(LinearLayout.VERTICAL);
        calendarView.setGravity(Gravity.CENTER);

        LinearLayout rowLayout;
        LinearLayout gridLayout;
        // One LayoutParams instance is shared by every tile row and the info row. Each row is
        // therefore size.y*160/667 high with 17/375 side margins, and changing it affects all of
        // them.
        LinearLayout.LayoutParams layoutparamsR = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,size.y * 160 / 667);
        layoutparamsR.rightMargin = size.x * 17 / 375;
        layoutparamsR.leftMargin = size.x * 17 / 375;

        boolean isRight = true;

        int count = 0;

        // Trace: pass one builds ids 1 and 2 (count becomes 2). Pass two builds id 3, count
        // becomes 3, and the second slot is skipped. That yields two rows, the second holding a
        // single tile.
        while(count<3){

            rowLayout = new LinearLayout(DeliverBy.this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);

            rowLayout.setLayoutParams(layoutparamsR);
            gridLayout = populateGridItem(date[count],desc_text_str[count],isRight);
            // Incremented before setId, so ids run 1 to 3 and each id minus one indexes date,
            // which is what onClickLayout relies on.
            count+=1;
            gridLayout.setId(count);
            onClickLayout(gridLayout);
            rowLayout.addView(gridLayout);
            // Alternates as id 1 true, id 2 false, id 3 true. The first tile of a row gets a right
            // margin and the second a left margin, leaving a 14/375 gap between them.
            isRight = !isRight;
            if(count<3) {
                gridLayout = populateGridItem(date[count],desc_text_str[count],isRight);
                count+=1;
                gridLayout.setId(count);
                onClickLayout(gridLayout);
                rowLayout.addView(gridLayout);
                isRight = !isRight;
            }

            calendarView.addView(rowLayout);
        }

        ImageView infoIcon = new ImageView(DeliverBy.this);
        infoIcon.setBackgroundResource(R.drawable.icon_pay_info);
        // Info row under the tiles: icon plus a 12-sp note, padded 10 px from the icon.
        TextView desc_lyt = getTextView("Payments made before 8pm EST will post the same day.",12,"#343740", fontUtils.getAppRegularFont());
        desc_lyt.setPadding(10,0,0,0);
        LinearLayout rowLayout1 = new LinearLayout(DeliverBy.this);
        rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout1.setGravity(Gravity.CENTER_HORIZONTAL);

        rowLayout1.setLayoutParams(layoutparamsR);

        rowLayout1.addView(infoIcon);
        rowLayout1.addView(desc_lyt);

        calendarView.addView(rowLayout1);

        return calendarView;

    }

    /**
     * setTextSize(float) treats size as sp. color must be a string Color.parseColor accepts, such
     * as "#557AC1", or it throws IllegalArgumentException.
     */
    public TextView getTextView(String text, float size, String color, Typeface font){
        TextView text_view = new TextView(DeliverBy.this);
        text_view.setTextSize(size);
        text_view.setTextColor(Color.parseColor(color));
        text_view.setText(text);
        text_view.setTypeface(font);

        return text_view;
    }

    /**
     * Behaviour is chosen by the id populateDatesLayout gave the tile; any id outside 1 to 3
     * matches no case and the click does nothing.
     */
    public void onClickLayout(final View grid_item){
        grid_item.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent resultIntent = new Intent();
                switch(grid_item.getId()){
                    case 1:
                        // Id 1 returns date[0], the first-of-month string computed in onCreate.
                        resultIntent.putExtra("choose_date",date[grid_item.getId()-1]);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        break;
                    case 2:
                        // Recomputes the first-of-month string at click time, so tile 2 returns
                        // the same kind of date string as tile 1, not its own label.
                        Calendar calendarInitTodayDate = Calendar.getInstance();
                        calendarInitTodayDate.add(Calendar.MONTH, 0);
                        String todayDate = new SimpleDateFormat("MMM 01, yyyy", Locale.US).format(calendarInitTodayDate.getTime());
                        resultIntent.putExtra("choose_date",todayDate);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        break;
                    case 3:
                        // Only reveals the calendar panel; a result is produced later by Done,
                        // while Cancel hides the panel again.
                        calendar_view.setVisibility(View.VISIBLE);
                        break;

                }

            }

        });
    }


    /**
     * Static dialog that keeps the host Activity in c for contexts, theme colours and starting
     * MakePayment.
     */
    public static class BillDialog extends Dialog {

        public Activity c;
        public Dialog d;
        ImageView close;
        LinearLayout bill_layout;
        TextView bill_title;
        TextView date_range;
        TextView init_prem;
        TextView init_prem_val;
        TextView total_bal;
        TextView payment_made;
        TextView payment_made_date;
        TextView maintenance_disc;
        TextView maintenance_disc_val;
        TextView weights_disc;
        TextView weights_disc_val;
        TextView steps_disc;
        TextView steps_disc_val;
        TextView total_bal_val;
        TextView dollar;
        public Button make_payment;
        /**
         * When setPaymentButton is true, decides whether the shown Make Payment button responds or
         * is dimmed.
         */
        public boolean makePaymentEnable=false;
        HashMap<String, Integer> totalDiscounts = new HashMap<String, Integer>();
        Payments.PaymentDetails paymentDetails;
        private FontUtil fontUtils;

        /**
         * True selects the current-bill layout with a payment button; false selects the paid-bill
         * layout showing the payment date.
         */
        public boolean setPaymentButton=true;

        /**
         * The only constructor that assigns paymentDetails, whose fields onCreate reads.
         */
        public BillDialog(Activity a,boolean setPaymentButton,Payments.PaymentDetails paymentDetails,boolean makePaymentEnable) {
            super(a);
            this.setPaymentButton = setPaymentButton;
            c = a;
            this.paymentDetails = paymentDetails;
            this.makePaymentEnable = makePaymentEnable;

            fontUtils = new FontUtil(a);
        }

        /**
         * Sets the two flags and the host but leaves paymentDetails unassigned.
         */
        public BillDialog(Activity a,boolean setPaymentButton, boolean makePaymentEnable) {
            super(a);
            this.setPaymentButton = setPaymentButton;
            c = a;
            this.makePaymentEnable = makePaymentEnable;

            fontUtils = new FontUtil(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must precede setContentView, since Android requires window features to be requested
            // before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_bill);
            bill_layout = (LinearLayout)findViewById(R.id.bill_layout);
            bill_title = (TextView)findViewById(R.id.bill_title);
            date_range = (TextView)findViewById(R.id.date_range);
            init_prem = (TextView)findViewById(R.id.init_prem);
            init_prem_val = (TextView)findViewById(R.id.init_prem_val);
            total_bal = (TextView)findViewById(R.id.total_bal);
            payment_made = (TextView)findViewById(R.id.payment_made);
            payment_made_date = (TextView)findViewById(R.id.payment_made_date);
            total_bal_val = (TextView)findViewById(R.id.total_bal_val);
            dollar = (TextView)findViewById(R.id.dollar);


            bill_title.setTypeface(fontUtils.getAppBoldFont());
            date_range.setTypeface(fontUtils.getAppRegularFont());
            init_prem.setTypeface(fontUtils.getAppRegularFont());
            init_prem_val.setTypeface(fontUtils.getAppRegularFont());
            total_bal.setTypeface(fontUtils.getAppRegularFont());
            payment_made.setTypeface(fontUtils.getAppRegularFont());
            payment_made_date.setTypeface(fontUtils.getAppBoldFont());

            dollar.setTypeface(fontUtils.getAppBoldFont());
            total_bal_val.setTypeface(fontUtils.getAppBoldFont());

            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });

            make_payment = (Button) findViewById(R.id.make_payment);
            // Sets the paid-bill defaults first; the setPaymentButton branch below overrides them.
            make_payment.setVisibility(View.GONE);
            payment_made.setVisibility(View.VISIBLE);
            payment_made_date.setVisibility(View.VISIBLE);
            make_payment.setTypeface(fontUtils.getAppBoldFont());

            date_range.setText(paymentDetails.premium_period);

            if(setPaymentButton){

                bill_title.setText("Current Bill");
                make_payment.setVisibility(View.VISIBLE);
                // When disabled, the button stays visible but has no listener and half opacity.
                if(makePaymentEnable){
                    make_payment.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Dismisses the dialog first, then opens MakePayment from the host
                            // activity, passing premium and premium_period from paymentDetails.
                            dismiss();
                            Intent intent = new Intent(c.getApplicationContext(),MakePayment.class);

                            intent.putExtra("premium",paymentDetails.premium);
                            intent.putExtra("premium_period",paymentDetails.premium_period);
                            c.startActivity(intent);
                        }
                    });
                }else{
                    make_payment.setOnClickListener(null);
                    make_payment.setAlpha(.5f);
                }


                payment_made.setVisibility(View.GONE);
                payment_made_date.setVisibility(View.GONE);

            }else{
                // Rewrites payment_date from "yyyy-MM-dd HH:mm:ss" to "MMM dd, yyyy"; parseDate
                // yields null when the text does not match.
                payment_made_date.setText(parseDate(paymentDetails.payment_date,"yyyy-MM-dd HH:mm:ss","MMM dd, yyyy"));
            }



            // The premium text is shown as given; the currency sign is the separate dollar view.
            total_bal_val.setText(paymentDetails.premium);

            // Appends one discount row plus a divider per entry, after the layout's existing
            // children; an empty array adds nothing.
            for(int i=0;i<paymentDetails.discounts.length;i++) {
                bill_layout.addView(addDiscountLayout(paymentDetails.discounts[i].discount_type, paymentDetails.discounts[i].discount_percentage));

                View lineView = new View(c);
                LinearLayout.LayoutParams lineLayoutParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                // Divider is 1 px high with 11 dp side margins converted to pixels for the host's
                // display.
                lineLayoutParam.rightMargin = lineLayoutParam.leftMargin = (int) Utils.convertDpToPixel(11, c.getApplicationContext());
                lineView.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightMedium, c,
                        R.color.greyLightMedium));
                lineView.setLayoutParams(lineLayoutParam);
                bill_layout.addView(lineView);
            }


        }

        /**
         * Both formats use the default locale. On any parse failure the stack trace is printed and
         * null is returned, because str is only set after a successful parse and format.
         */
        public String parseDate(String inputDate,String inputPattern,String outputPattern){
            String str = null;

            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


            try {
                str = outputFormat.format(inputFormat.parse(inputDate));

            } catch (Exception e) {
                e.printStackTrace();

            }

            return str;

        }

        /**
         * Builds one padded row (20 dp sides, 13 dp top and bottom) with the discount name on the
         * left and a right-aligned negative percentage, for example 10 becomes "-10%". Colours
         * come from theme attributes, with a colour resource passed alongside each.
         */
        private RelativeLayout addDiscountLayout(String discountName, int discount_percentage){

            RelativeLayout discountlayout = new RelativeLayout(c);

            LinearLayout.LayoutParams radioRl = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            discountlayout.setLayoutParams(radioRl);
            discountlayout.setPadding((int) Utils.convertDpToPixel(20, c.getApplicationContext()),(int) Utils.convertDpToPixel(13, c.getApplicationContext()), (int) Utils.convertDpToPixel(20, c.getApplicationContext()), (int) Utils.convertDpToPixel(13, c.getApplicationContext()));

            TextView discountTitle = new TextView(c);
            RelativeLayout.LayoutParams discountTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            discountTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            discountTitle.setLayoutParams(discountTitleParams);
            discountTitle.setText(discountName);
            discountTitle.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, c,
                    R.color.greyDarkDark));
            discountTitle.setTypeface(fontUtils.getAppRegularFont());
            discountTitle.setTextSize(12);

            TextView discountPrice = new TextView(c);
            RelativeLayout.LayoutParams discountPriceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            discountPriceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            discountPrice.setLayoutParams(discountPriceParams);
            discountPrice.setText( "-" +Integer.toString(discount_percentage)+"%");
            discountPrice.setTextColor(UIUtils.themeAttributeToColor(R.attr.success, c,
                    R.color.dralalix_green));
            discountPrice.setTypeface(fontUtils.getAppRegularFont());
            discountPrice.setTextSize(12);

            discountlayout.addView(discountTitle);
            discountlayout.addView(discountPrice);

            return discountlayout;
        }
    }
}
