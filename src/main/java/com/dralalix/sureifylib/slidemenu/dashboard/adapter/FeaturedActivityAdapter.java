/*
 * Shows streak activities as featured-activity cards in a RecyclerView, from a list supplied
 * through setStreakActivities. Binding styles each card by its status: status 1 gets a check mark,
 * a translucent overlay and grey text, while other statuses get normal colours and a fuller spoken
 * description. Binding also shows an optional label, loads the image with Glide, and shows a
 * bottom spacer only on the last card. Each view holder attaches one click listener when it is
 * created. That listener passes the clicked activity to the callback only when its status is not
 * 1.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.ItemFeaturedActivityBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.dashboard.model.StreakData;
import com.dralalix.sureifylib.utils.UIUtils;

import java.util.ArrayList;

public class FeaturedActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FeaturedActivityAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds the caller's list by reference, not a copy. After setStreakActivities,
     * clearStreakActivities empties the caller's own list object.
     */
    private ArrayList<? extends StreakData.StreakActivity> streakActivities;
    private FeaturedActivityOnClickCallback featuredActivityOnClickCallback;
    private FontUtil fontUtils;

    public FeaturedActivityAdapter(Context context, FeaturedActivityOnClickCallback featuredActivityOnClickCallback) {
        this.context = context;
        this.featuredActivityOnClickCallback = featuredActivityOnClickCallback;
        this.fontUtils = new FontUtil(context);
        // Starts empty so that getItemCount returns 0 before any data is set.
        this.streakActivities = new ArrayList<>();
    }

    public void setStreakActivities(ArrayList<? extends StreakData.StreakActivity> streakActivities) {
        // The argument must not be null, because getItemCount calls size() without a check.
        this.streakActivities = streakActivities;
        notifyDataSetChanged();
    }

    public void clearStreakActivities(){
        if(streakActivities!=null) streakActivities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return streakActivities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ItemFeaturedActivityBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_featured_activity, parent, false);
        return new FeatureActivityViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StreakData.StreakActivity streakActivity = streakActivities.get(position);

        final ItemFeaturedActivityBinding binding = ((FeatureActivityViewHolder) holder).binding;
        binding.itemFeatureActivityTitle.setTypeface(fontUtils.getAppBoldFont());
        binding.itemFeatureActivityTitle.setText(streakActivity.getTitle());

        binding.itemFeatureActivityDescription.setTypeface(fontUtils.getAppRegularFont());
        binding.itemFeatureActivityDescription.setText(streakActivity.getPointsWithLabel());

        binding.tvLabel.setTypeface(fontUtils.getAppLightFont());

        // A blank or null label hides the label layout and clears the text. Both branches set
        // visibility, so a recycled holder never keeps the previous card's label.
        if (streakActivity.getLabel() != null && !streakActivity.getLabel().trim().isEmpty()) {
            binding.labelLayout.setVisibility(View.VISIBLE);
            binding.tvLabel.setText(streakActivity.getLabel());
        }else{
            binding.labelLayout.setVisibility(View.GONE);
            binding.tvLabel.setText("");
        }

        // Status 1 cards get a check circle and a 0.7-alpha overlay, and their spoken description
        // is only the title and points. Other statuses hide both views. Their description adds the
        // label before the title and the button description string after the points.
        if (streakActivity.getStatus() == 1) {
            binding.ivFeatureActivityCheckCircle.setVisibility(View.VISIBLE);
            binding.viewTransparency.setVisibility(View.VISIBLE);
            binding.viewTransparency.setAlpha(0.7f);
            binding.itemFeatureActivityTitle.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMediumDark, context, R.color.greyMediumDark));
            binding.itemFeatureActivityDescription.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMediumDark, context, R.color.greyMediumDark));

            String points = streakActivity.getPointsWithLabel();
            // Spells out the unit for screen readers, e.g. "50 pts" becomes "50 points". A null or
            // blank value is left as it is.
            if (points != null && !points.trim().isEmpty() && points.contains(" pts")) {
                points = points.replace(" pts", " points");
            }
            binding.contentLayout.setContentDescription(streakActivity.getTitle() + " \n" + points);
        } else {
            binding.ivFeatureActivityCheckCircle.setVisibility(View.GONE);
            binding.viewTransparency.setVisibility(View.GONE);
            binding.itemFeatureActivityTitle.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, context, R.color.greyDarkDark));
            binding.itemFeatureActivityDescription.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, context, R.color.greyMedium));

            String points = streakActivity.getPointsWithLabel();
            if (points != null && !points.trim().isEmpty() && points.contains(" pts")) {
                points = points.replace(" pts", " points");
            }
            binding.contentLayout.setContentDescription(streakActivity.getLabel() + " \n" + streakActivity.getTitle() + " \n" + points + " \n" + context.getString(R.string.button_content_description));
        }

        // With no image URL, the view's pending Glide request is cleared and the drawable removed.
        // This stops a recycled card from showing the previous image, or one that finishes loading
        // later.
        if (streakActivity.getImage() != null && !streakActivity.getImage().isEmpty()) {
            Glide.with(context).load(streakActivity.getImage()).into(binding.ivFeatureActivity);
        } else {
            Glide.with(context).clear(binding.ivFeatureActivity);
            binding.ivFeatureActivity.setImageDrawable(null);
        }

        // Both branches set visibility, because holders are reused across positions. Only the card
        // at index size()-1 shows the bottom view.
        if (position == streakActivities.size() - 1) {
            binding.bottomView.setVisibility(View.VISIBLE);
        } else {
            binding.bottomView.setVisibility(View.GONE);
        }

        // Applies the data-binding changes now instead of at the next frame, so a rebound holder
        // does not briefly show stale values.
        binding.executePendingBindings();
    }

    public interface FeaturedActivityOnClickCallback {
        void onClickFeatureActivity(StreakData.StreakActivity streakActivity);
    }

    /**
     * Inner, non-static class, so the click listener reads the adapter's current list and callback
     * at click time.
     */
    public class FeatureActivityViewHolder extends RecyclerView.ViewHolder {
        final ItemFeaturedActivityBinding binding;

        public FeatureActivityViewHolder(ItemFeaturedActivityBinding binding) {
            super(binding.getRoot());
            binding.contentLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (featuredActivityOnClickCallback != null) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it still matches after items shift.
                        int adapterPosition = getAdapterPosition();
                        // NO_POSITION is reported when the holder's item is gone or the layout is
                        // pending. In that case the click is dropped.
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (streakActivities.get(adapterPosition).getStatus() != 1) {
                            featuredActivityOnClickCallback.onClickFeatureActivity(streakActivities.get(adapterPosition));
                        }
                    }
                }
            });
            this.binding = binding;
        }
    }
}
