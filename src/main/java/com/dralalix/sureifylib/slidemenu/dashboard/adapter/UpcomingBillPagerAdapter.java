/*
 * Pages through upcoming-bill entries, creating one UpcomingBillFagment per PoliciesDueBiilingDTO.
 * Each item is passed to its fragment as the Serializable argument "currentItem", and the item's
 * client policy status is used as the tab title. The list is held by reference, so the page count
 * follows its current size.
 */
package com.dralalix.sureifylib.slidemenu.dashboard.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralalix.sureifylib.slidemenu.dashboard.PoliciesDueBiilingDTO;
import com.dralalix.sureifylib.slidemenu.dashboard.UpcomingBillFagment;

import java.util.List;

public class UpcomingBillPagerAdapter extends FragmentStatePagerAdapter {
    private List<PoliciesDueBiilingDTO> PoliciesDueBiilingDTOS;
    private FragmentActivity fragmentManager;
    public UpcomingBillPagerAdapter(FragmentManager fm, List<PoliciesDueBiilingDTO> PoliciesDueBiilingDTOS, FragmentActivity fragmentManager) {
        super(fm);
        this.PoliciesDueBiilingDTOS=PoliciesDueBiilingDTOS;
        this.fragmentManager=fragmentManager;
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegating keeps PagerAdapter's default of POSITION_UNCHANGED, so notifyDataSetChanged
        // does not replace fragments already created.
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when a page has no existing fragment. Each call builds a new
        // fragment whose only input is the argument bundle.
        UpcomingBillFagment fragment= new UpcomingBillFagment();
        Bundle bndlnew=new Bundle();
        bndlnew.putSerializable("currentItem",PoliciesDueBiilingDTOS.get(position));
        fragment.setArguments(bndlnew);

        return fragment;
    }

    @Override
    public int getCount() {
        return PoliciesDueBiilingDTOS.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PoliciesDueBiilingDTOS.get(position).getClientPolicyStatus();
    }
}
