/*
 * Builds a horizontal segmented progress bar with one equally weighted tile per stage, each tile
 * filled or empty according to the stage's status, plus a small dot on the current stage. initData
 * stores the list and index, sizes the reused dot, and has loadProgressTiles rebuild every child.
 * The colour and sections fields are only stored and returned by their accessors and are not read
 * by the tile drawing.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.trackerview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Stage;
import com.dralalix.sureifylib.slidemenu.products.service.model.StageTrack;

import java.util.ArrayList;

public class ATProgressView extends LinearLayout {

    int backgroundColor;
    int fillColor;
    int dividerColor;
    int fillDotColor;
    int emptyDotColor;
    /**
     * The default of 3 plays no part in layout, because the tile count comes from stages.size().
     */
    int sections = 3;
    int currentIndex = 0;
    /**
     * A single dot view is reused across rebuilds, and initData creates it the first time it runs.
     */
    View currentViewDot;
    Context context;
    ArrayList<Stage> stages = new ArrayList<>();


    public ATProgressView(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public ATProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void initData(ArrayList<Stage> stageList, int cIndex) {
        // This drops the old tiles without requesting a layout, and the addView calls that follow
        // request one. The dot may still be attached to one of the detached tiles, and
        // loadProgressTiles handles that.
        removeAllViewsInLayout();
        stages = stageList;
        currentIndex = cIndex;
        if(this.currentViewDot == null) {
            this.currentViewDot = new RelativeLayout(this.context);
        }
        // The dot is an 8dp square centred in its tile, so at density 2.0 it is 16px on each side.
        RelativeLayout.LayoutParams dotIndicatorLayoutParams = new RelativeLayout.LayoutParams(getPxFromDP(8), getPxFromDP(8));
        dotIndicatorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.currentViewDot.setLayoutParams(dotIndicatorLayoutParams);
        loadProgressTiles();
    }

    private void loadProgressTiles() {
        // The weight sum equals the stage count and each tile has weight 1, so the tiles share the
        // width equally. The 1px dividers are not weighted.
        setWeightSum(stages.size());
        for (int i = 0; i < stages.size(); i++) {
            RelativeLayout subView = new RelativeLayout(this.context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;


            Stage subStage = stages.get(i);

            // The first tile gets left rounded corners, the last gets right rounded corners, and
            // middle tiles get a flat colour. With a single stage, the i == 0 branch is taken, so
            // only the left-cornered drawable is used.
            if(subStage.getRequestStatus() == Stage.COMPLETED || subStage.getRequestStatus() == Stage.IN_PROGRESS){
                if(i == 0) {
                    subView.setBackground(this.context.getResources().getDrawable(R.drawable.corners_left_stagefilled, this.context.getTheme()));
                } else if(i == stages.size() - 1) {
                    subView.setBackground(this.context.getResources().getDrawable(R.drawable.corners_right_stagefilled, this.context.getTheme()));
                } else {
                    subView.setBackgroundColor(this.context.getResources().getColor(R.color.white_transparent_50, this.context.getTheme()));
                }

            } else {
                if(i == 0) {
                    subView.setBackground(this.context.getResources().getDrawable(R.drawable.corners_left_stageempty, this.context.getTheme()));
                } else if(i == stages.size() - 1) {
                    subView.setBackground(this.context.getResources().getDrawable(R.drawable.corners_right_stageempty, this.context.getTheme()));
                } else {
                    subView.setBackgroundColor(this.context.getResources().getColor(R.color.black_transparent_35, this.context.getTheme()));
                }
            }

            // If currentIndex is outside 0..size-1, no tile receives the dot.
            if(this.currentIndex == i) {
                // A view can have only one parent and addView throws if it already has one. The
                // dot is therefore detached from the tile it sat in during the previous build.
                if(this.currentViewDot.getParent() != null) {
                    ((ViewGroup)this.currentViewDot.getParent()).removeView(this.currentViewDot);
                }
                subView.addView(currentViewDot);

                // The dot contrasts with its tile: dark on a filled tile and white on an empty
                // one. This check compares against StageTrack's constants rather than Stage's.
                if(subStage.getRequestStatus() == StageTrack.COMPLETED || subStage.getRequestStatus() == StageTrack.IN_PROGRESS){
                    this.currentViewDot.setBackground(getResources().getDrawable(R.drawable.circle_brand_dark, this.context.getTheme()));
                } else {
                    this.currentViewDot.setBackground(getResources().getDrawable(R.drawable.white_circle, this.context.getTheme()));
                }
            }

            subView.setLayoutParams(layoutParams);
            this.addView(subView);

            // Dividers go only between tiles, so 3 stages give the children tile, divider, tile,
            // divider, tile. Each divider is 1px wide and transparent, which leaves a visible gap.
            if(i < stages.size() - 1) {
                View dividerLine = new View(this.context);
                LayoutParams layoutDividerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                dividerLine.setLayoutParams(layoutDividerParams);
                dividerLine.setBackgroundColor(getResources().getColor(R.color.full_transparent, this.context.getTheme()));
                this.addView(dividerLine);
            }

        }
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * This overrides the LinearLayout method but only stores the value without calling super, so
     * the view's drawn background stays as it was.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillDotColor() {
        return fillDotColor;
    }

    public void setFillDotColor(int fillDotColor) {
        this.fillDotColor = fillDotColor;
    }

    public int getEmptyDotColor() {
        return emptyDotColor;
    }

    public void setEmptyDotColor(int emptyDotColor) {
        this.emptyDotColor = emptyDotColor;
    }

    public int getSections() {
        return sections;
    }

    public void setSections(int sections) {
        this.sections = sections;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;

    }

    /**
     * Converts dp to px using the display density and truncates the result, so 5dp at density 1.5
     * is 7.5 and gives 7. Without a context, the dp value is returned as it is.
     */
    public int  getPxFromDP(int dip) {
        if(this.context != null) {
            Resources r = this.context.getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
            return px;
        } else {
            return dip;
        }
    }
}
