/*
 * Supplies the fragments for a ViewPager of weekly challenge targets and keeps a row of page
 * indicator buttons in step with the selected page. The page count comes from the static
 * NewChallengesSingleView.count. getItem either returns a fragment from a prebuilt array or
 * creates one from the per-week JSON, with the matching user completion entry when one exists.
 * onPageSelected dims the neighbouring indicator buttons and highlights the selected one.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.utils.MyLinearLayout;

import org.json.JSONObject;

public class ChallengesWeeklyTargetAdapter extends FragmentStatePagerAdapter
        implements ViewPager.OnPageChangeListener {

  private Context context;
  private FragmentManager fm;
  private float scale;
  int pCount = 0;
  ViewPager pager;

  JSONObject[] mJSONObject;
  int index;
  boolean isUserChallenge;
  boolean isLive;
  ChallengesWeeklyTargets[] mChallengesWeeklyTargets;
  JSONObject[] mUserCompletion;
  String mLastWeekInProgress;
  boolean isStarted;
  public boolean isPRChallenge = false;

  private MyLinearLayout cur = null;
  private MyLinearLayout next = null;

  /**
   * Passed into every fragment that getItem creates; it is public so the caller can fill it before
   * pages are built.
   */
  public JSONObject challengeObject = new JSONObject();

  /**
   * Week data only, with no user completion data; isUserChallenge is forced to false.
   */
  public ChallengesWeeklyTargetAdapter(Context context, FragmentManager fm, ViewPager pager,
                                       JSONObject[] jsonObject, int index, boolean isLive) {
    super(fm);
    this.fm = fm;
    this.context = context;
    this.pager = pager;
    this.mJSONObject = jsonObject;
    this.index = index;
    this.isUserChallenge = false;
    this.isLive = isLive;
  }

  /**
   * Does not set isLive, so it stays false for fragments built by this adapter.
   */
  public ChallengesWeeklyTargetAdapter(Context context, FragmentManager fm, ViewPager pager,
                                       JSONObject[] jsonObject, JSONObject[] userCompletion,
                                       int index, boolean isUserChallenge,
                                       boolean isPRChallenge, String lastWeekInProgress, boolean isStarted) {


    super(fm);
    this.fm = fm;
    this.context = context;
    this.pager = pager;
    this.mJSONObject = jsonObject;
    this.index = index;

    this.mUserCompletion = userCompletion;
    this.isUserChallenge = isUserChallenge;
    this.mLastWeekInProgress = lastWeekInProgress;
    this.isStarted = isStarted;
    this.isPRChallenge = isPRChallenge;
  }
  /**
   * Prebuilt-fragment mode: getItem returns entries from this array, and pager stays null.
   */
  public ChallengesWeeklyTargetAdapter(Context context, FragmentManager fm,
                                       ChallengesWeeklyTargets[] fragments) {
    super(fm);
    this.fm = fm;
    this.context = context;
    this.mChallengesWeeklyTargets = fragments;
  }

  @Override
  public Fragment getItem(int position) {

      try
      {
        if (position == NewChallengesSingleView.FIRST_PAGE) {
          scale = 1;
        } else {
          scale = 0.9f;
        }

        // Wraps the position into the range of the count, e.g. with count 4, position 5 becomes 1.
        // If count is 0, the ArithmeticException is swallowed and the position is left unchanged.
        position = position % NewChallengesSingleView.count;
      } catch (Exception e) {
      }

    // A prebuilt array takes priority. Otherwise, with completion data, a week gets its entry only
    // while position is below its length, and it is flagged as last when position equals length -
    // 1.
    if(mChallengesWeeklyTargets!=null)
    return mChallengesWeeklyTargets[position];
    if(mUserCompletion!=null)
    return ChallengesWeeklyTargets.newInstance(context, position, 0.9f, challengeObject, mJSONObject[position],
            mUserCompletion.length > position ? mUserCompletion[position] : null, mUserCompletion.length - 1 == position,
            isUserChallenge, this.isPRChallenge, mLastWeekInProgress, isStarted);
    else
      return ChallengesWeeklyTargets.newInstance(context, position, 0.9f, challengeObject, mJSONObject[position],
              null, false,
              isUserChallenge, this.isPRChallenge, mLastWeekInProgress, isStarted, isLive);
  }

  @Override
  public int getCount() {
    int count = 0;
    try
    {
      // Stays 0 if reading the static count throws.
      count = NewChallengesSingleView.count*1;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return count;
  }

  @Override
  public void onPageSelected(int position) {
    if (position != 0)
    NewChallengesSingleView.mViewPagerButtons[(position-1) % NewChallengesSingleView.mViewPagerButtons.length].setAlpha(0.5f);

    if (position < NewChallengesSingleView.mViewPagerButtons.length)
    NewChallengesSingleView.mViewPagerButtons[(position+1) % NewChallengesSingleView.mViewPagerButtons.length].setAlpha(0.5f);

    NewChallengesSingleView.mViewPagerButtons[position % NewChallengesSingleView.mViewPagerButtons.length].setAlpha(1);
  }

  /**
   * Finds the page's fragment by its tag and returns that fragment view's root layout.
   */
  private MyLinearLayout getRootView(int position) {
    return (MyLinearLayout) fm.findFragmentByTag(
            getFragmentTag(position)).getView()
            .findViewById(R.id.root);
  }

  private String getFragmentTag(int position) {
    return "android:switcher:" + pager.getId() + ":" + position;
  }

  /**
   * Marking every item as POSITION_NONE makes notifyDataSetChanged rebuild all pages rather than
   * reuse existing fragments.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset,
                             int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
