/*
 * Fragment that only inflates the same agreement layout EnableLaptusActivity uses, without
 * attaching any click handling or text setup.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;

public class LapetusAgeFragment extends DralalixFragment {
private Context mContext;
public LapetusAgeFragment() {
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment system adds the view to its container itself.
        View view = inflater.inflate(R.layout.activity_enable_lapetus, container, false);
        return view;
    }
}
