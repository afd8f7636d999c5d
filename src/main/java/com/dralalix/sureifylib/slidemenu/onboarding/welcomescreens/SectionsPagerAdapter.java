/*
 * Feeds the welcome pager with one PlaceholderFragment per WelcomePageDTO in the list. Each
 * fragment gets its page as a Serializable argument under currentItem, and each page title is that
 * DTO's name.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.welcomescreens;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private List<WelcomePageDTO> welcomePageDTOS;
    private WelcomePagerView welcomePagerView;

    public SectionsPagerAdapter(FragmentManager fm, List<WelcomePageDTO> welcomePageList,
                                WelcomePagerView welcomePagerView) {
        super(fm);
        welcomePageDTOS = welcomePageList;
        this.welcomePagerView = welcomePagerView;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        // This key must match the one PlaceholderFragment.onCreateView reads.
        args.putSerializable("currentItem", welcomePageDTOS.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list yields no pages.
        return welcomePageDTOS.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return welcomePageDTOS.get(position).name;
    }
}
