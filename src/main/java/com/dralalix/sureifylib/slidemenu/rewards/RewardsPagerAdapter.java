/*
 * Supplies the pages of the featured-store carousel and keeps the indicator dots in step. Its size
 * is RewardsMain.count times LOOPS, so a few stores repeat across thousands of positions, and a
 * MyRewardsFragment is created per position on demand. Live fragments are recorded by position in
 * pages so setAlphaToView can reach their views. As the page-change listener it maps each selected
 * position to a dot by taking the position modulo the featured count.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.utils.MyLinearLayout;

public class RewardsPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {


    private Context context;
    private float scale;
    MyRewardsFragment[] myRewardsFragment;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    int pCount = 0;


    public RewardsPagerAdapter(Context context, FragmentManager fm, ViewPager pager) {
        super(fm);
        this.context = context;

    }

    public RewardsPagerAdapter(Context context, FragmentManager fm, MyRewardsFragment[] fragment) {
        super(fm);
        this.context = context;
        myRewardsFragment = fragment;

    }

    /**
     * Creates a new page for position i with SMALL_SCALE; the fragment receives the looped
     * position, not a store index.
     */
    @Override
    public Fragment getItem(int i) {
        try {

            if (RewardsMain.FIRST_PAGE == i) {
                scale = RewardsMain.BIG_SCALE;
            } else {
                scale = RewardsMain.SMALL_SCALE;
            }
        } catch (Exception e) {
        }
        return MyRewardsFragment.newInstance((SlidingMainActivity) context, i, RewardsMain.SMALL_SCALE);
    }

    @Override
    public int getCount() {


        int count = 0;
        try {
            // E.g. 3 stores give 3000 positions; 0 stores give an empty pager.
            count = RewardsMain.count * RewardsMain.LOOPS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Mirrors the live fragments so getRootView can find them; destroyItem removes each entry
        // again.
        pages.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged recreate every page instead of keeping the old ones.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


        // E.g. with 3 stores at position 1501, dots 1500 % 3 = 0 and 1502 % 3 = 2 dim and 1501 % 3
        // = 1 lights.
        RewardsMain.mViewPagerButtons[(position - 1) % (RewardsMain.coverUrl.length)].setAlpha(.5f);
        RewardsMain.mViewPagerButtons[(position + 1) % (RewardsMain.coverUrl.length)].setAlpha(.5f);
        RewardsMain.mViewPagerButtons[(position) % (RewardsMain.coverUrl.length)].setAlpha(1f);


    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Dims the background and redeem text of the page at this position; does nothing if that page
     * is not live.
     */
    public void setAlphaToView(int position) {

        MyLinearLayout cv = getRootView(position);
        if (cv == null) {
            return;
        }

        cv.findViewById(R.id.pageBg).setAlpha(0.5f);
        ((TextView) cv.findViewById(R.id.pagerRedeemText)).setAlpha(0.5f);
    }

    /**
     * Finds the page fragment instantiated at this position and returns the view with id root
     * inside it, or null if the page is not currently instantiated.
     */
    private MyLinearLayout getRootView(int position) {
        System.out.println("Curr Pos : " + position);
        Fragment page = pages.get(position);
        if (page == null || page.getView() == null) {
            return null;
        }
        return (MyLinearLayout) page.getView().findViewById(R.id.root);
    }

}
