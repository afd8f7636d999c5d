/*
 * Shows one welcome page: it inflates the layout, reads its WelcomePageDTO from the fragment
 * arguments under currentItem and fills the title, body and image from it. The call-to-action,
 * skip, subtext and cancel views are hidden, so a page shows only its heading, description and
 * icon, and the hosting activity's own button handles navigation. Fonts come from the inherited
 * fontUtils.
 */
package com.dralalix.sureifylib.slidemenu.onboarding.welcomescreens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;

public class PlaceholderFragment extends DralalixFragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;
    private Context mContext;
    /**
     * This field is static, so every instance shares it; onCreateView replaces it with the page
     * from the arguments before initViews reads it.
     */
    private static WelcomePageDTO welcomePageDTO = null;

    public PlaceholderFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber, WelcomePageDTO welcomePage) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        // The DTO goes into the shared static field, not into the arguments, and onCreateView
        // takes the page from the currentItem argument instead.
        welcomePageDTO = welcomePage;
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_welcome_screens, container, false);

        mContext = getActivity();

        // Requires a WelcomePageDTO stored under currentItem, which SectionsPagerAdapter.getItem
        // supplies.
        welcomePageDTO = (WelcomePageDTO) getArguments().getSerializable("currentItem");

        initViews();
        return rootView;
    }

    private void initViews(){
        TextView title = (TextView) rootView.findViewById(R.id.titleTv);
        TextView description = (TextView) rootView.findViewById(R.id.bodyTv);
        TextView connectDeviceTv = (TextView) rootView.findViewById(R.id.connect_devivce_tv);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.cancel_tv);
        TextView tvSkip = (TextView) rootView.findViewById(R.id.skipTv);
        TextView tvSubText = (TextView) rootView.findViewById(R.id.subtextTv);
        ImageView onboardingImage = (ImageView)rootView.findViewById(R.id.onboarding_image);

        // This string resource is shown only until the next line overwrites it with the page
        // heading.
        title.setText(getResources().getString(R.string.set_your_goals));

        title.setText(welcomePageDTO.heading);
        description.setText(welcomePageDTO.body);

        connectDeviceTv.setText(welcomePageDTO.cta_label);

        connectDeviceTv.setVisibility(View.GONE);
        tvSkip.setVisibility(View.GONE);
        tvSubText.setVisibility(View.GONE);

        // icon defaults to an empty string in WelcomePageDTO, so a page without image or icon keys
        // skips the Picasso load and leaves the image view as inflated.
        if(!welcomePageDTO.icon.isEmpty()) {
            Picasso.get().load(welcomePageDTO.icon).into(onboardingImage);
        }

        title.setTypeface(fontUtils.getAppBoldFont());
        description.setTypeface(fontUtils.getAppRegularFont());
        connectDeviceTv.setTypeface(fontUtils.getAppBoldFont());
        tvCancel.setTypeface(fontUtils.getAppRegularFont());
        tvCancel.setVisibility(View.GONE);

    }
}
