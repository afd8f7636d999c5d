/*
 * Supplies one ChallengeCard fragment per goal to a ViewPager and keeps the activity's row of page
 * buttons in step with the visible page. getItem pairs the goal at the page's position with the
 * completion for the same week, then hands both, the first goal, the challenge JSON and the mode
 * flags to ChallengeCard.newInstance. onPageSelected works on the static button array held by
 * ChallengeDetailViewActivity. The page count follows the size of the goals list.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.CompletionsResponse;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.utils.MyLinearLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * Provide the cards that are swiped left or right. Each card has a fragment.
 */
public class ChallengeCardsFragmentAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    private float scale;
    FragmentManager fragmentManager;
    Activity activity;
    List<GoalResponse.Goal> goals;
    List<CompletionsResponse.Completion> completions;
    boolean isStarted;
    boolean isUserChallenge, isHistory, isPRChallenge;
    JSONObject challenge;
    String mLastWeekInProgress;

    /**
     * Keeps references to the caller's lists rather than copies, so later changes to them show up
     * the next time pages are built.
     */
    public ChallengeCardsFragmentAdapter(FragmentManager fragmentManager, List<GoalResponse.Goal> Goals, List<CompletionsResponse.Completion> Completions, Activity activity, boolean isStarted, boolean isUserChallenge, boolean isHistory, boolean isPRChallenge, JSONObject challenge, String lastWeekInProgress) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        goals = Goals;
        completions = Completions;
        this.isStarted = isStarted;
        this.isUserChallenge = isUserChallenge;
        this.isHistory = isHistory;
        this.isPRChallenge = isPRChallenge;
        this.challenge = challenge;
        this.mLastWeekInProgress = lastWeekInProgress;
    }

    @Override
    public Fragment getItem(int position) {
        GoalResponse.Goal goal = null;
        if (goals.size() > position) {
            goal = goals.get(position);
        }
        CompletionsResponse.Completion completion = null;
        // The first completion whose week matches the goal's week, ignoring case, wins. completion
        // is reset to null after each miss so that it ends null when no week matches. For example,
        // with completion weeks "1" and "2" and goal week "2", the loop stops at the second entry.
        for (int j = 0; j < completions.size(); j++) {
            completion = completions.get(j);
            if (completion.week.equalsIgnoreCase(goal.week)) {
                break;
            } else {
                completion = null;
            }
        }
        // Every card gets goals.get(0) as its first goal, whatever its own position.
        return ChallengeCard.newInstance(activity, position, challenge, goal, goals.get(0), completion, isStarted, isUserChallenge, isHistory, isPRChallenge, mLastWeekInProgress);
    }

    @Override
    public int getCount() {
        return goals.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Dims the neighbours of the selected page to half alpha, shows its own button at full alpha,
     * then fires that button's click handler. The modulo wraps neighbour indices. With three
     * buttons and position 2, button 1 is dimmed, (2+1)%3 = 0 dims button 0, and button 2 is lit.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != 0) {
            ChallengeDetailViewActivity.mViewPagerButtons[(position - 1) % ChallengeDetailViewActivity.mViewPagerButtons.length].setAlpha(0.5f);
        }
        if (position < ChallengeDetailViewActivity.mViewPagerButtons.length) {
            ChallengeDetailViewActivity.mViewPagerButtons[(position + 1) % ChallengeDetailViewActivity.mViewPagerButtons.length].setAlpha(0.5f);
        }
        ChallengeDetailViewActivity.mViewPagerButtons[position % ChallengeDetailViewActivity.mViewPagerButtons.length].setAlpha(1);
        // The button to click is indexed directly by position, with no modulo.
        ChallengeDetailViewActivity.mViewPagerButtons[position].performClick();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Finds the card's fragment under the tag built by getFragmentTag and returns the view with id
     * root from its layout.
     */
    private MyLinearLayout getRootView(int position) {
        return fragmentManager.findFragmentByTag(getFragmentTag(position)).getView().findViewById(R.id.root);
    }

    private String getFragmentTag(int position) {
        return "android:switcher:" + position;
    }

    /**
     * POSITION_NONE makes the pager treat every page as removed, so notifyDataSetChanged rebuilds
     * all cards from the current lists.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
