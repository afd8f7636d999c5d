/*
 * Supplies the rows of a participant ListView from an in-memory list of Participant objects.
 * Callers change that list through updateDataSet, addItem, addItems or clearItems, and each of
 * these calls notifyDataSetChanged so the list redraws. getView fills one row with a profile
 * picture or initials, a formatted name, a highlight on the signed-in user's row, a favorite star
 * and, for competitive challenges, a rank. It also builds a spoken description from the same data.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.ChallengeDetailViewActivity;
import com.dralalix.sureifylib.utils.CropCircleTransformation;
import com.dralalix.sureifylib.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ParticipantsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Participant> mData;
    FontUtil fontUtil;
    Activity context;
    private String user_id;
    ParticipantTab tabType;
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
    ChallengeDetailViewActivity.ChallengeType challengeType = ChallengeDetailViewActivity.ChallengeType.NORMAL;
    /**
     * Identifies which participant list the adapter serves; the search screen passes SEARCH.
     */
    public enum ParticipantTab{
        COMMUNITY,FAVORITES,SEARCH,FRIENDS
    }

    /**
     * Reads and decrypts the signed-in user's id from personal_info once; rows whose user_id
     * matches it get a highlighted background.
     */
    public ParticipantsAdapter(Activity mContext, ParticipantTab tabType, ChallengeDetailViewActivity.ChallengeType challengeType) {
        mData = new ArrayList<>();
        context = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontUtil = new FontUtil(mContext);
        format.setMaximumFractionDigits(0);
        SharedPreferences settings = mContext.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        user_id = Utils.decrypt(settings.getString("user_id", ""));
        this.tabType=tabType;
        this.challengeType=challengeType;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later addItem, addItems and
     * clearItems change that same list.
     */
    public void updateDataSet(List<Participant> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public void addItem(Participant user) {
        mData.add(user);
        notifyDataSetChanged();
    }

    public void addItems(List<Participant> users) {
        mData.addAll(users);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns null instead of throwing for an out-of-range position, and the search screen's tap
     * handler checks for that null.
     */
    @Override
    public Participant getItem(int position) {
        try {
            return mData.get(position);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The row id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Participant participant = null;
        try {

            participant = mData.get(position);
        } catch (Exception e) {
        }
        // A row is inflated only when no recycled view is passed in; a recycled row still holds
        // the previous participant's content, which the resets below clear.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.participant, null);
        }
        try {
            // The row's views are looked up again on every call instead of being cached on the
            // view's tag.
            ViewHolder mView = new ViewHolder();
            mView.cellView = (RelativeLayout) convertView.findViewById(R.id.participantMainView);
            mView.imageView = (ImageView) convertView.findViewById(R.id.participantImageview);
            mView.noimageview = (RelativeLayout) convertView.findViewById(R.id.participantnoimageview);
            mView.shortName = (TextView) convertView.findViewById(R.id.participantshortName);
            mView.Name = (TextView) convertView.findViewById(R.id.participantName);
            mView.Rank = (TextView) convertView.findViewById(R.id.participantRank);
            mView.favoriteStar = (ImageView) convertView.findViewById(R.id.favoriteStar);


            mView.shortName.setText("");
            mView.Name.setText("");
            mView.cellView.setContentDescription(null);
            mView.cellView.setBackground(null);
            mView.favoriteStar.setVisibility(View.GONE);
            // Cancelling any pending Picasso load for a reused ImageView keeps an earlier
            // participant's picture from arriving in this row.
            Picasso.get().cancelRequest(mView.imageView);
            mView.imageView.setImageDrawable(null);
            mView.shortName.setTypeface(fontUtil.getAppRegularFont());
            mView.Name.setTypeface(fontUtil.getAppRegularFont());
            mView.Rank.setTypeface(fontUtil.getAppRegularFont());
            mView.noimageview.setVisibility(View.VISIBLE);
            mView.imageView.setVisibility(View.VISIBLE);
            // A non-blank profile_pic URL is loaded with a circle crop and the initials view is
            // hidden. Otherwise the image is hidden and initials are shown, so first_name "anna"
            // with last_name "lee" shows "AL".
            if (participant != null && (participant.profile_pic != null && !participant.profile_pic.trim().equalsIgnoreCase(""))) {
                Picasso.get().load(participant.profile_pic).transform(new CropCircleTransformation()).into(mView.imageView);
                mView.noimageview.setVisibility(View.GONE);

            } else {
                mView.imageView.setVisibility(View.GONE);
                mView.shortName.setText(participant.first_name.substring(0, 1).toUpperCase() + "" +
                        (participant.last_name != null && participant.last_name.length() > 0 ? participant.last_name.substring(0, 1).toUpperCase() : ""));
            }
            // Each name is capitalised and lowercased after the first letter, so "anna" "LEE"
            // shows "Anna Lee." and a missing last name shows "Anna.". The content description
            // uses the names as they came.
            if (participant.last_name != null && participant.last_name.length() > 0) {
                mView.Name.setText(participant.first_name.substring(0, 1).toUpperCase() + participant.first_name.substring(1).toLowerCase() + " " + participant.last_name.substring(0, 1).toUpperCase() + participant.last_name.substring(1).toLowerCase() + ".");
                mView.cellView.setContentDescription(participant.first_name + " " + participant.last_name+" ");
            } else {
                mView.Name.setText(participant.first_name.substring(0, 1).toUpperCase() + participant.first_name.substring(1).toLowerCase() + ".");
                mView.cellView.setContentDescription(participant.first_name);
            }
            if (participant.user_id != null && participant.user_id.equalsIgnoreCase(user_id)) {
                mView.cellView.setBackground(context.getResources().getDrawable(R.drawable.focus_greylightlight_background, context.getTheme()));
            } else {
                mView.cellView.setBackground(null);
            }
            if(participant.is_favorite == 1) {
                mView.favoriteStar.setVisibility(View.VISIBLE);
            }else {
                mView.favoriteStar.setVisibility(View.GONE);
            }
            // Rank text is set only for COMPITITIVE challenges. A blank or missing rank shows "--"
            // and is read aloud as "Rank undefined".
            if(challengeType == ChallengeDetailViewActivity.ChallengeType.COMPITITIVE){
                if (participant.rank != null && !participant.rank.trim().equalsIgnoreCase("")) {
                    mView.Rank.setText("Rank " + participant.rank);
                    mView.cellView.setContentDescription(mView.cellView.getContentDescription()+" Rank "+participant.rank);
                }else{
                    mView.Rank.setText("--");
                    mView.cellView.setContentDescription(mView.cellView.getContentDescription()+" Rank undefined");
                }
            }
            // The favorite check runs a second time so that " favorite participant" is added to
            // the spoken description after the rank text.
            if(participant.is_favorite == 1) {
                mView.favoriteStar.setVisibility(View.VISIBLE);
                mView.cellView.setContentDescription(mView.cellView.getContentDescription()+" \n favorite participant");
            }else {
                mView.favoriteStar.setVisibility(View.GONE);

            }

        } catch (Exception e) {
        }
        // An exception while binding is swallowed, and the row is returned as far as it was
        // filled.
        return convertView;
    }

    /**
     * Groups one row's views for a single getView call; a new instance is built on each call.
     */
    class ViewHolder {
        RelativeLayout cellView;
        ImageView imageView, favoriteStar;
        RelativeLayout noimageview;
        TextView shortName;
        TextView Name;
        TextView Rank;
    }


    /**
     * Returns false when the key is absent, holds JSON null, holds the literal string "null", or
     * reading it throws; otherwise it returns true.
     */
    private boolean hasValue(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.isNull(key)) {
                return false;
            }
            if (jsonObject.getString(key).equals("null")) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }


        return true;
    }

}
