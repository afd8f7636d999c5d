/*
 * A RecyclerView adapter that binds a list of challenge stage goals into challenge_card views. The
 * outer fields hold the fonts and flags for the whole list, and the inner StageView holder reads
 * them when it is created. onBindViewHolder formats points, target and duration for each goal. For
 * user challenges it attaches a tap handler that opens the detail screen and closes the current
 * activity.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ChallengeCardsAdapter extends RecyclerView.Adapter<ChallengeCardsAdapter.StageView> {

    /**
     * Held by reference, so item count and binding both reflect the caller's list as it is at that
     * moment.
     */
    private List<GoalResponse.Goal> horizontalGoalList;
    Activity context;

    FontUtil fontUtils;
    boolean isStarted;
    boolean isUserChallenge;
    /**
     * Forwarded unchanged to the detail screen on every tap.
     */
    JSONObject challenge;

    public ChallengeCardsAdapter(List<GoalResponse.Goal> horizontalGoalList, Activity context , boolean isStarted, boolean isUserChallenge, JSONObject challenge){
        this.horizontalGoalList = horizontalGoalList;
        this.context = context;
        fontUtils = new FontUtil(context);
        this.isStarted = isStarted;
        this.isUserChallenge = isUserChallenge;
        this.challenge = challenge;
    }
    /**
     * Non-static so it can read the adapter's fontUtils, flags and context. It styles each holder
     * once, when the holder is created.
     */
    public class StageView extends RecyclerView.ViewHolder{
        TextView targetName;
        TextView durationName;

        TextView rewardnameview;
        TextView rewardvaluetextview;

        TextView targetValue;
        TextView durationValue;
        TextView stageName;

        RelativeLayout stageLayout;
        LinearLayout cardLayout;

        public StageView(View view){
            super(view);
            stageLayout = (RelativeLayout)view.findViewById(R.id.stageLayout);
            cardLayout = (LinearLayout)view.findViewById(R.id.cardLayout);

            stageName = (TextView)view.findViewById(R.id.stageName);
            targetName = (TextView)view.findViewById(R.id.targetTitle);
            targetValue = (TextView)view.findViewById(R.id.targetValue);
            durationName = (TextView)view.findViewById(R.id.durationTitle);
            durationValue = (TextView)view.findViewById(R.id.durationValue);
            rewardnameview = (TextView)view.findViewById(R.id.rewardTitle);
            rewardvaluetextview = (TextView)view.findViewById(R.id.rewardValue);

            stageName.setTypeface(fontUtils.getAppBoldFont());
            targetName.setTypeface(fontUtils.getAppBoldFont());
            durationName.setTypeface(fontUtils.getAppBoldFont());
            rewardnameview.setTypeface(fontUtils.getAppBoldFont());
            targetValue.setTypeface(fontUtils.getAppRegularFont());
            durationValue.setTypeface(fontUtils.getAppRegularFont());
            rewardvaluetextview.setTypeface(fontUtils.getAppRegularFont());

            // The flags are fixed for the adapter, so every holder gets the same header colour.
            // The themed greyMedium attribute is used, with the plain colour resource as fallback.
            if(!isStarted && !isUserChallenge)
            {
                stageLayout.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyMedium,
                        context, R.color.greyMedium));
            }
        }
    }

    @Override
    public StageView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_card, parent, false);
        return new StageView(view);
    }


    @Override
    public void onBindViewHolder(StageView holder, final int position) {

        holder.stageName.setText(horizontalGoalList.get(position).name);
        Log.e("holder position",""+ holder.getAdapterPosition());
        // The raw points string is set first and replaced by the formatted form when it is
        // non-null.
        holder.rewardvaluetextview.setText(horizontalGoalList.get(position).points);

        if(horizontalGoalList.get(position).points != null) {
            // A decimal point selects double parsing, so "12.5" gives "12.5 pts". Otherwise the
            // value is parsed as an int, so "1500" gives "1,500 pts". A non-numeric value throws
            // out of onBindViewHolder, since nothing here catches it.
            if (horizontalGoalList.get(position).points.contains(".")) {
                holder.rewardvaluetextview.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(horizontalGoalList.get(position).points)) + " pts");
            } else {
                holder.rewardvaluetextview.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(horizontalGoalList.get(position).points)) + " pts");
            }
        }



        if( horizontalGoalList.get(position).target != null)
        {
            if(horizontalGoalList.get(position).target.contains("."))
            {
                holder.targetValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(horizontalGoalList.get(position).target))  + " " + horizontalGoalList.get(position).metric );
            }

            else
            {
                holder.targetValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(horizontalGoalList.get(position).target))  + " " + horizontalGoalList.get(position).metric );
            }

        }
        else
        {
            // Cleared explicitly because a recycled holder would otherwise still show the previous
            // goal's target.
            holder.targetValue.setText("");
        }

        // If parsing fails, or the end is not after the start, durationValue is left empty.
        holder.durationValue.setText("");
        try {

            String startDateString = horizontalGoalList.get(position).start_time;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date startDate = dateFormat.parse(startDateString);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(startDate);

                String endDateString = horizontalGoalList.get(position).end_time;
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date endDate = dateFormat1.parse(endDateString);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(endDate);


                SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);

                // Either outcome of the day count writes the same "<duration>, starting MM/dd/yy"
                // text.
                if(calendarEnd.after(calendarStart))
                {
                    int DateDiffWithASecondAdded = Utils.getDaysDifferenceWithASecondAdded(calendarStart.getTime(), calendarEnd.getTime());
                    if (DateDiffWithASecondAdded > 1) {
                        holder.durationValue.setText(horizontalGoalList.get(position).duration + ", starting " + monthDateFormat.format(calendarStart.getTime()));
                    } else {
                        holder.durationValue.setText(horizontalGoalList.get(position).duration + ", starting " + monthDateFormat.format(calendarStart.getTime()));
                    }
                }


        }
        catch (Exception e)
        {


        }

        if(isUserChallenge)
        {
            // The listener is only attached for user challenges. Since the flag is adapter-wide,
            // holders never need it removed.
            holder.cardLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(context, ChallengeDetailViewActivity.class);
                    intent.putExtra("isUserChallenge", true);
                    intent.putExtra("isStarted", false);


                    try {
                        intent.putExtra("userCompletion",challenge.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The week comes from the goal at the position captured when this row was
                    // bound.
                    intent.putExtra("week", horizontalGoalList.get(position).week);
                    intent.putExtra("json_object_string", challenge.toString());
                    context.startActivity(intent);
                    // Finishing the host activity means Back from the detail screen does not
                    // return to this list.
                    context.finish();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Every goal in the list becomes exactly one card.
        return horizontalGoalList.size();
    }
}
