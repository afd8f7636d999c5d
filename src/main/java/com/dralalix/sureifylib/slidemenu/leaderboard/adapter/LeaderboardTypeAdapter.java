/*
 * Binds a list of ranked users into leaderboard rows for a RecyclerView. Each row shows a rank, a
 * formatted name, the points, and either a photo loaded with Picasso or the person's initials. The
 * row whose userId matches the user id in the DTO's rank details is highlighted, relabelled with
 * the "you" string and given a spoken description. The leaderInfo string switches between two
 * modes: when it is empty, the current user's row can be tapped to log an event for the
 * leaderboard type and open LeaderBoardInfoActivity; when it is not empty, the text is greyed and
 * clicks are off. Every bind sets the typeface, content description and click listener, so a
 * reused holder does not keep the previous row's state.
 */
package com.dralalix.sureifylib.slidemenu.leaderboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.LeaderBoardDTO;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.leaderboard.view.LeaderBoardInfoActivity;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.UIUtils;

import java.io.Serializable;
import java.util.List;

public class LeaderboardTypeAdapter extends RecyclerView.Adapter<LeaderboardTypeAdapter.BudgetViewHolder> {
    /**
     * Public and read by index on every bind and by the item count, so it must stay in step with
     * what the RecyclerView has been told.
     */
    public List<LeaderBoardDTO.RankedUser> leaderBoardList;
    /**
     * Source of the current user's id, which is compared with every row, and sent whole to the
     * info screen.
     */
    private LeaderBoardDTO leaderBoardDTO;
    private Context context;
    private FontUtil fontUtil;
    /**
     * Only its emptiness matters: empty means the clickable leaderboard mode, non-empty means the
     * greyed info mode. It must not be null, because isEmpty is called on it.
     */
    private String leaderInfo;
    /**
     * Leaderboard period label that is matched against localized strings on click; the constructor
     * replaces the empty default.
     */
    private String type = "";

    /**
     * Stores the references it is given; one FontUtil is made per adapter and shared by all its
     * holders.
     */
    public LeaderboardTypeAdapter(Context ct, List<LeaderBoardDTO.RankedUser> leaderBoardList, LeaderBoardDTO leaderBoardDTO, String leaderinfo, String type) {
        this.context = ct;
        this.leaderBoardList = leaderBoardList;
        this.fontUtil = new FontUtil(ct);
        this.leaderBoardDTO = leaderBoardDTO;
        this.leaderInfo = leaderinfo;
        this.type = type;
    }

    @Override
    public BudgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still gives the row its layout params.
        View view = inflater.inflate(R.layout.item_leaderboard_data, parent, false);
        BudgetViewHolder viewHolder = new BudgetViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final BudgetViewHolder holder, int position) {
        // In info mode each row starts with medium grey text, which also undoes the darker colours
        // a reused holder may carry from a current-user row.
        if (!leaderInfo.isEmpty()) {
            holder.participantName.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, context, R.color.greyMedium));
            holder.participantRank.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, context, R.color.greyMedium));
            holder.participantSnoTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, context, R.color.greyMedium));
        }
        // Display name is each part capitalised, then a trailing period, e.g. "jOHN" and "sMITH"
        // become "John Smith.". A one-letter part works because substring(1) is then "". If both
        // parts are null or empty, the text is cleared.
        if (leaderBoardList.get(position).getFirstName() != null && !leaderBoardList.get(position).getFirstName().isEmpty() !=
                false &&
                leaderBoardList.get(position).getLastName() != null && !leaderBoardList.get(position).getLastName().isEmpty() != false) {
            holder.participantName.setText(leaderBoardList.get(position).getFirstName().substring(0, 1).toUpperCase() +
                    leaderBoardList.get(position)
                            .getFirstName().substring(1).toLowerCase() +
                    " " + leaderBoardList.get(position).getLastName().substring(0, 1).toUpperCase() +
                    leaderBoardList.get(position).getLastName()
                            .substring(1).toLowerCase() + ".");
        } else if (leaderBoardList.get(position).getFirstName() != null && !leaderBoardList.get(position).getFirstName().isEmpty() != false) {
            holder.participantName.setText(leaderBoardList.get(position).getFirstName().substring(0, 1).toUpperCase() + leaderBoardList.get(position)
                    .getFirstName().substring(1).toLowerCase() + ".");
        } else if (leaderBoardList.get(position).getLastName() != null && !leaderBoardList.get(position).getLastName().isEmpty() != false) {
            holder.participantName.setText(leaderBoardList.get(position).getLastName().substring(0, 1).toUpperCase() + leaderBoardList.get(position)
                    .getLastName().substring(1).toLowerCase() + ".");
        } else {
            holder.participantName.setText("");
        }
        // A missing rank shows "--", and that marker is what the content-description checks below
        // look for when they treat the rank as undefined.
        if (leaderBoardList.get(position).getRank() != null && !leaderBoardList.get(position).getRank().isEmpty()) {
            holder.participantSnoTv.setText("" + leaderBoardList.get(position).getRank());
        } else {
            holder.participantSnoTv.setText("--");
        }
        // Points are shown as they come, with no placeholder; an empty points text later makes the
        // spoken points "undefined".
        holder.participantRank.setText(leaderBoardList.get(position).getPoints());
        // An empty string or the literal string "null" from the data counts as no picture. The
        // fallback shows initials, e.g. "John" and "Smith" give "JS".
        if (leaderBoardList.get(position).getProfilePic() != null && !leaderBoardList.get(position).getProfilePic().isEmpty() && !leaderBoardList.get(position).getProfilePic().equalsIgnoreCase("null")) {
            Picasso.get().load(leaderBoardList.get(position).getProfilePic()).into(holder.participantImageview);
            holder.participantNoImagelayout.setVisibility(View.GONE);
            holder.participantImageview.setVisibility(View.VISIBLE);
        } else {
            holder.participantImageview.setVisibility(View.GONE);
            holder.participantNoImagelayout.setVisibility(View.VISIBLE);
            if (leaderBoardList.get(position).getFirstName() != null && !leaderBoardList.get(position).getFirstName().isEmpty() != false &&
                    leaderBoardList.get(position).getLastName() != null && !leaderBoardList.get(position).getLastName().isEmpty() != false) {
                holder.participantshortName.setText(leaderBoardList.get(position).getFirstName().substring(0, 1).toUpperCase() +
                        leaderBoardList.get(position).getLastName().substring(0, 1).toUpperCase());
            } else if (leaderBoardList.get(position).getFirstName() != null && !leaderBoardList.get(position).getFirstName().isEmpty() != false) {
                holder.participantshortName.setText(leaderBoardList.get(position).getFirstName().substring(0, 1).toUpperCase());
            } else if (leaderBoardList.get(position).getLastName() != null && !leaderBoardList.get(position).getLastName().isEmpty() != false) {
                holder.participantshortName.setText(leaderBoardList.get(position).getLastName().substring(0, 1).toUpperCase());
            } else {
                holder.participantshortName.setText("");
            }
        }
        // Assumes getData(), getUserRankDetails() and that user id are all non-null, since equals
        // is called on the id.
        if (leaderBoardDTO.getData().getUserRankDetails().getUserId().equals(leaderBoardList.get(position).getUserId())) {
            if (!leaderInfo.isEmpty()) {
                holder.participantName.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, context, R.color.greyDarkDark));
                holder.participantRank.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, context, R.color.greyDarkMedium));
                holder.participantSnoTv.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, context, R.color.greyDarkDark));
            } else {
                holder.participantMainView.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.greyLightLight, context, R.color.greyLightLight));
            }
            holder.participantName.setTypeface(fontUtil.getAppBoldFont());
            // Replaces the name formatted above, so the current user's row never shows their own
            // name; the description below reads this text.
            holder.participantName.setText(context.getString(R.string.you));
            // The repeated userId test is always true inside this branch, so only leaderInfo
            // decides. Empty mode appends the button description because the row is clickable
            // there, and info mode does not.
            if (leaderInfo.isEmpty() &&
                    leaderBoardDTO.getData().getUserRankDetails().getUserId()
                            .equals(leaderBoardList.get(position).getUserId())) {
                // Each spoken part falls back to "undefined" when its text is empty or contains
                // "--". For example, rank "3" with empty points gives " 3, " plus the you text
                // plus " , undefined" and the button description. Because && binds tighter than
                // ||, this test reads (rank usable) or (points usable).
                if ((!holder.participantSnoTv.getText().toString().isEmpty() && !holder.participantSnoTv.getText().toString().contains("--")) || !holder.participantRank.getText().toString().trim().isEmpty() && !holder.participantRank.getText().toString().contains("--")) {
                    if (!holder.participantSnoTv.getText().toString().isEmpty() && !holder.participantSnoTv.getText().toString().contains("--")) {
                        if (!holder.participantRank.getText().toString().isEmpty() && !holder.participantRank.getText().toString().contains("--")) {
                            holder.itemView.setContentDescription(" " + holder.participantSnoTv.getText().toString() + ", " + holder.participantName.getText().toString() + ", " + holder.participantRank.getText().toString() + context.getString(R.string.button_content_description));
                        } else {
                            holder.itemView.setContentDescription(" " + holder.participantSnoTv.getText().toString() + ", " + holder.participantName.getText().toString() + " , undefined" + context.getString(R.string.button_content_description));
                        }
                    } else {
                        holder.itemView.setContentDescription("undefined, " + holder.participantName.getText().toString() + " ," + holder.participantRank.getText().toString() + context.getString(R.string.button_content_description));
                    }
                } else {
                    // Neither rank nor points is usable, so both are spoken as undefined.
                    holder.itemView.setContentDescription(" undefined , " + holder.participantName.getText().toString() + ", undefined " + context.getString(R.string.button_content_description));
                }
            } else {
                // Info mode uses the same three-way fallback but adds no button description, since
                // these rows are disabled.
                if ((!holder.participantSnoTv.getText().toString().isEmpty() && !holder.participantSnoTv.getText().toString().contains("--")) || !holder.participantRank.getText().toString().trim().isEmpty() && !holder.participantRank.getText().toString().contains("--")) {
                    if (!holder.participantSnoTv.getText().toString().isEmpty() && !holder.participantSnoTv.getText().toString().contains("--")) {
                        if (!holder.participantRank.getText().toString().isEmpty() && !holder.participantRank.getText().toString().contains("--")) {
                            holder.itemView.setContentDescription(" " + holder.participantSnoTv.getText().toString() + ",  " + holder.participantName.getText().toString() + " ," + holder.participantRank.getText().toString());
                        } else {
                            holder.itemView.setContentDescription(" " + holder.participantSnoTv.getText().toString() + ", " + holder.participantName.getText().toString() + ",  undefined");
                        }
                    } else {
                        holder.itemView.setContentDescription(" undefined,  " + holder.participantName.getText().toString() + " ," + holder.participantRank.getText().toString());
                    }
                } else {
                    holder.itemView.setContentDescription(" undefined," + holder.participantName.getText().toString() + " ,  undefined");
                }
            }
        } else {
            // Other rows clear the highlight, the bold font and the description that a reused
            // holder may keep from a current-user bind.
            holder.participantMainView.setBackground(null);
            holder.participantName.setTypeface(fontUtil.getAppRegularFont());
            holder.itemView.setContentDescription(null);
        }
        if (leaderInfo.isEmpty()) {
            // The listener is cleared first, so a holder reused from the current user's row does
            // not stay clickable for someone else.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setFocusable(true);
            if (leaderBoardDTO.getData().getUserRankDetails().getUserId().equals(leaderBoardList.get(position).getUserId())) {
                holder.itemView.setFocusable(true);
                // The click captures the position from this bind and checks the current-user test
                // again with it before acting.
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (leaderInfo.isEmpty() && leaderBoardDTO.getData().getUserRankDetails().getUserId()
                                .equals(leaderBoardList.get(position).getUserId())) {
                            Log.i(">>>>hgsd>>", "kjg");
                            DataController dataController = new DataController(context);
                            // The event name is chosen by comparing type, case-insensitively, with
                            // the localized daily, weekly, monthly and all-time strings. If none
                            // matches, no event is saved, but the activity still opens.
                            if (type.equalsIgnoreCase(context.getString(R.string.dialy))) {
                                dataController.saveEvent("tapped_current_user_in_daily_leaderboard");
                            } else if (type.equalsIgnoreCase(context.getString(R.string.weekly))) {
                                dataController.saveEvent("tapped_current_user_in_weekly_leaderboard");
                            } else if (type.equalsIgnoreCase(context.getString(R.string.monthly))) {
                                dataController.saveEvent("tapped_current_user_in_monthly_leaderboard");
                            } else if (type.equalsIgnoreCase(context.getString(R.string.all_time))) {
                                dataController.saveEvent("tapped_current_user_in_all_time_leaderboard");
                            }
                            // The receiving activity reads the extras "leaderboardDTO",
                            // "leaderboardList" and "type". The cast to Serializable throws
                            // ClassCastException if the list's runtime class does not implement
                            // it.
                            context.startActivity(new Intent(context, LeaderBoardInfoActivity.class).putExtra("leaderboardDTO", leaderBoardDTO).putExtra("leaderboardList", (Serializable) leaderBoardList).putExtra("type", type));
                        }
                    }
                });
            }
        } else {
            // In info mode rows are neither clickable nor focusable, and are disabled.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setFocusable(false);
            holder.itemView.setEnabled(false);
        }
        // The divider is hidden only on the last row; with five users, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == leaderBoardList.size() - 1) {
            holder.rowView.setVisibility(View.GONE);
        } else {
            holder.rowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the public list, so whoever changes that list must notify
        // the adapter.
        return leaderBoardList.size();
    }

    /**
     * A non-static inner class, so its constructor can use the adapter's fontUtil.
     */
    public class BudgetViewHolder extends RecyclerView.ViewHolder {
        public TextView participantSnoTv;
        RelativeLayout participantNoImagelayout;
        public TextView participantName, participantshortName, participantRank;
        private ImageView participantImageview;
        private LinearLayout participantMainView;
        private View rowView;


        /**
         * Looks up each view once per holder; the casts require the layout's views to be of these
         * types. The no-image layout is found by the id participantnoimageview.
         */
        public BudgetViewHolder(View v) {
            super(v);
            this.participantSnoTv = (TextView) v.findViewById(R.id.participantSno);
            this.participantImageview = (ImageView) v.findViewById(R.id.participantImageview);
            this.participantName = (TextView) v.findViewById(R.id.participantName);
            this.participantshortName = (TextView) v.findViewById(R.id.participantshortName);
            this.participantRank = (TextView) v.findViewById(R.id.participantRank);
            this.participantMainView = (LinearLayout) v.findViewById(R.id.participantMainView);
            this.rowView = v.findViewById(R.id.rowView);
            this.participantNoImagelayout = (RelativeLayout) v.findViewById(R.id.participantnoimageview);
            // Regular font is set per created holder and restored on bind. The bold font for the current user is
            // applied later in onBindViewHolder.
            participantSnoTv.setTypeface(fontUtil.getAppRegularFont());
            participantshortName.setTypeface(fontUtil.getAppRegularFont());
            participantName.setTypeface(fontUtil.getAppRegularFont());
            participantRank.setTypeface(fontUtil.getAppRegularFont());
        }
    }
}
