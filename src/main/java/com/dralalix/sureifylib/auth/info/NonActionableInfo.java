/*
 * Fragment that shows a header, a linkified description and, when requested, a checkbox that
 * records in shared preferences whether a printed policy copy should be mailed. Values arrive
 * through the three-string constructor and are read back from the arguments in onCreate.
 * onCreateView then inflates the layout and calls init to bind them. The checkbox listener writes
 * endorsement_delivery as 1 or 0 into the user_details preferences and swaps the checkbox row's
 * background to match.
 */
package com.dralalix.sureifylib.auth.info;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;

public class NonActionableInfo extends DralalixFragment {
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    String mHeaderString;
    String mDescriptionString;
    String mPlaceEndorsement;
    TextView mHeader;
    TextView mDescription;
    Animation slideup, slidedown;
    TextView mEndorsementDescription;
    CheckBox mCheckEndorsement;
    LinearLayout mEndorsementLayout;
    LinearLayout mCheckBoxLayout;
    SharedPreferences user_details;
    SharedPreferences.Editor editor;

    Activity mActivity;
    /**
     * Two sets of argument keys exist: param1/param2 are filled by newInstance, and
     * header/description/place_endorsement are filled by the three-string constructor.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_HEADER = "header";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_PLACE_ENDORSEMENT = "place_endorsement";
    private String mParam1;
    private String mParam2;
    View rootView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NonActionableInfo.
     */
    public static NonActionableInfo newInstance(String param1, String param2) {
        // Sets only param1 and param2, so a fragment made here has a null header, description and
        // endorsement flag.
        NonActionableInfo fragment = new NonActionableInfo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NonActionableInfo() {
        // Required empty public constructor
    }

    /**
     * These values are held in fields and also put in the arguments bundle, so they survive recreation.
     */
    public NonActionableInfo(String mHeaderString, String mDescriptionString, String mPlaceEndorsement) {
        this.mHeaderString = mHeaderString;
        this.mDescriptionString = mDescriptionString;
        this.mPlaceEndorsement = mPlaceEndorsement;
        Bundle args = new Bundle();
        args.putString(ARG_HEADER, mHeaderString);
        args.putString(ARG_DESCRIPTION, mDescriptionString);
        args.putString(ARG_PLACE_ENDORSEMENT, mPlaceEndorsement);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only when built with the no-arg constructor outside newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The two-argument getString falls back to the field value when the key is absent or
            // maps to null. A fresh instance therefore keeps its constructor values, and a
            // recreated one, built with the empty constructor, gets them back from the bundle.
            mHeaderString = getArguments().getString(ARG_HEADER, mHeaderString);
            mDescriptionString = getArguments().getString(ARG_DESCRIPTION, mDescriptionString);
            mPlaceEndorsement = getArguments().getString(ARG_PLACE_ENDORSEMENT, mPlaceEndorsement);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_nonactionable_info, container, false);
        // init runs after inflation because it finds every view through rootView.
        init();
        return rootView;
    }

    private void init() {
        mActivity = getActivity();
        // The editor is created once here and reused by every checkbox change.
        user_details = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE);
        editor = user_details.edit();
        slideup = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_to_top);
        slidedown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_from_top);
        mHeader = (TextView) rootView.findViewById(R.id.header);
        mHeader.setTypeface(fontUtils.getAppBoldFont());
        // hide the header when no usable text was passed
        if (mHeaderString == null || mHeaderString.equals("null") || mHeaderString.equals("")) {
            mHeader.setVisibility(View.INVISIBLE);
        } else {
            mHeader.setVisibility(View.VISIBLE);
            mHeader.setText(mHeaderString);
        }
        mDescription = (TextView) rootView.findViewById(R.id.description);
        mDescription.setTypeface(fontUtils.getAppRegularFont());
        mDescription.setText(mDescriptionString);
        // Placed after setText for the same reason as any Linkify call: only text already present
        // is scanned.
        Linkify.addLinks(mDescription, Linkify.ALL);

        // place endorsement checkbox only when requested by the caller
        if ("true".equals(mPlaceEndorsement)) {
            mEndorsementLayout = (LinearLayout) rootView.findViewById(R.id.endorsementLayout);
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.checkbox_layout, null);
            mCheckBoxLayout = (LinearLayout) view.findViewById(R.id.checkBoxLayout);
            mCheckEndorsement = (CheckBox) view.findViewById(R.id.checkEndorsement);
            mEndorsementDescription = (TextView) view.findViewById(R.id.endorsementDescription);
            mEndorsementDescription.setText("Mail me a printed copy of\nmy updated policy");
            mEndorsementDescription.setTypeface(fontUtils.getAppRegularFont());
            // The row is inflated with no parent and attached here, so it lands after
            // endorsementLayout's existing children.
            mEndorsementLayout.addView(view);
            mCheckEndorsement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking stores "1" and shows the check_layout_bg background; unchecking
                    // stores "0" and the grey rounded border. commit writes synchronously, so each
                    // toggle is saved before the listener returns.
                    if (isChecked) {
                        editor.putString("endorsement_delivery", "1");
                        editor.commit();
                        mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.check_layout_bg, mActivity.getTheme()));
                    } else {
                        editor.putString("endorsement_delivery", "0");
                        editor.commit();
                        mCheckBoxLayout.setBackground(getResources().getDrawable(R.drawable.grey_border_rounded, mActivity.getTheme()));
                    }
                }
            });
        }
    }
}
