/*
 * Supplies the pages of a challenge-history ViewPager, building one ChallengeHistoryTargets
 * fragment per position either from a prebuilt fragment array or from per-week JSON data, and
 * updates indicator button transparency when a page is selected. The page count and the
 * wrap-around modulus both come from the static ChallengeHistoryCardActivity.count. The indicator
 * buttons come from its static mViewPagerButtons, so the activity must fill both before the pager
 * asks for pages. Which constructor is used decides which branch getItem takes.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.history;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.utils.MyLinearLayout;

import org.json.JSONObject;

public class ChallengeHistoryCardAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private FragmentManager fm;
    private float scale;
    private Context context;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;
    ViewPager pager;
    JSONObject[] mJSONObject;
    int index;
    int pCount = 0;
    JSONObject[] mUserCompletion;
    String mLastWeekInProgress;
    boolean isStarted;
    boolean isUserChallenge;
    ChallengeHistoryTargets[] mChallengesWeeklyTargets;
    public boolean isPRChallenge = false;
    public JSONObject challengeObject = new JSONObject();
    boolean isLive;

    /**
     * Used for a user's completion history: getItem pairs each week's JSON with the completion
     * entry at the same index.
     */
    public ChallengeHistoryCardAdapter(Context context, FragmentManager fm, ViewPager pager, JSONObject[] jsonObjects,
                                       JSONObject[] userCompletion, int index, boolean isUserChallenge, boolean isPRChallenge, String lastWeekInProgress, boolean isStarted) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.pager = pager;
        this.mJSONObject = jsonObjects;
        this.index = index;
        this.mUserCompletion = userCompletion;
        this.isUserChallenge = isUserChallenge;
        this.mLastWeekInProgress = lastWeekInProgress;
        this.isStarted = isStarted;
        this.isPRChallenge = isPRChallenge;

    }

    /**
     * Used without completion data, so getItem passes a null completion entry and forwards the
     * live flag instead.
     */
    public ChallengeHistoryCardAdapter(Context context, FragmentManager fm, ViewPager pager, JSONObject[] jsonObjects,
                                       int index, boolean isLive) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.pager = pager;
        this.mJSONObject = jsonObjects;
        this.index = index;
        this.isUserChallenge = false;
        this.isLive = isLive;
    }

    /**
     * Used with ready-made fragments, which getItem returns directly by index; pager stays null,
     * so tag lookups cannot be used with this constructor.
     */
    public ChallengeHistoryCardAdapter(Context context, FragmentManager fm,
                                       ChallengeHistoryTargets[] pagerAdapters) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.mChallengesWeeklyTargets = pagerAdapters;
    }

    @Override
    public Fragment getItem(int position) {

        try {
            if (position == ChallengeHistoryCardActivity.FIRST_PAGE)
                scale = 1.0f;
            else
                scale = 0.9f;

            // Wraps the pager position into 0..count-1, so with count 5 position 7 becomes 2. A
            // zero count throws ArithmeticException here, which is caught, and the unwrapped
            // position is then used.
            position = position % ChallengeHistoryCardActivity.count;
        } catch (Exception e){

        }

        if (this.mChallengesWeeklyTargets != null) {
            return this.mChallengesWeeklyTargets[position];
        }
        // A position past the end of the completion array gets a null entry. The fragment whose
        // position equals the last completion index is flagged, so three completions flag position
        // 2.
        if (this.mUserCompletion != null) {
            return ChallengeHistoryTargets.newInstance(context,
                    position, 0.9f, challengeObject, mJSONObject[position], this.mUserCompletion.length > position ? this.mUserCompletion[position] : null, (this.mUserCompletion.length - 1 == position),
                    isUserChallenge, isPRChallenge, mLastWeekInProgress, isStarted);
        } else {
            return ChallengeHistoryTargets.newInstance(context,
                    position, 0.9f, challengeObject, mJSONObject[position], null, false,
                    isUserChallenge, isPRChallenge, mLastWeekInProgress, isStarted, isLive);
        }


    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // Uses the same static count as the wrap modulus in getItem, so each page maps to one
            // data index.
            count = ChallengeHistoryCardActivity.count * 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 has no previous button, so only later positions set the previous button to
        // half alpha.
        if (position != 0) {
            ChallengeHistoryCardActivity.mViewPagerButtons[(position-1)%(ChallengeHistoryCardActivity.mViewPagerButtons.length)].setAlpha(0.5f);

        }
        // Button indices wrap modulo the button count, so with 4 buttons position 3 sets button 0
        // to half alpha. The selected button is then set to full alpha.
        if (position < ChallengeHistoryCardActivity.mViewPagerButtons.length) {
            ChallengeHistoryCardActivity.mViewPagerButtons[(position+1)%(ChallengeHistoryCardActivity.mViewPagerButtons.length)].setAlpha(0.5f);
        }
        ChallengeHistoryCardActivity.mViewPagerButtons[position%ChallengeHistoryCardActivity.mViewPagerButtons.length].setAlpha(1);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page instead of keeping existing
        // fragments.
        return POSITION_NONE;
    }

    private MyLinearLayout getRootView(int position) {
        // Requires a fragment already registered under that tag whose view has been created;
        // otherwise the chained calls fail.
        MyLinearLayout view = (MyLinearLayout) fm.findFragmentByTag(getFragmentTag(position)).getView().findViewById(R.id.root);
        return view;
    }

    private String getFragmentTag(int position) {
        // Builds the tag as "android:switcher:" plus the pager id and the position, so it needs a
        // non-null pager.
        return "android:switcher:" + pager.getId() + ":" + position;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
