/*
 * Offers a profile photo choice ahead of the share-your-experience step. onCreate inflates the
 * layout, initViews finds and styles the toolbar and body views and registers this activity as
 * click listener on six of them, and the toolbar title is then announced. onClick finishes the
 * screen on back, while take photo, choose from gallery, skip and next all open
 * ShareYourExperienceActivity in the same way.
 */
package com.dralalix.sureifylib.slidemenu.checklist.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class UploadPhotoShareYourExperience extends DralalixAppCompactAcivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView rightOption, title;
    private ImageView backButton;
    private TextView titleTV, subText_tv, take_photo_tv, choose_from_gallery_tv, skip_tv, next_tv;
    private Context mContext;
    private CircleImageView profile_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first is required: every findViewById in initViews would return null without
        // it, and the typeface calls would throw.
        setContentView(R.layout.activity_upload_photo_share_your_experience);

        mContext = this;

        initViews();
        initObjs();

        // Depends on initViews having assigned title; moving it above that call would throw a
        // NullPointerException.
        Utils.announce(title, title.getText().toString());
    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        rightOption = toolbar.findViewById(R.id.rightOption);
        backButton = toolbar.findViewById(R.id.back_button);
        title = (TextView) toolbar.findViewById(R.id.title);
        // The toolbar title is taken from the write_budget string resource.
        title.setText(getResources().getString(R.string.write_budget));
        title.setVisibility(View.VISIBLE);
        title.setTypeface(fontUtils.getAppBoldFont());

        profile_pic = findViewById(R.id.profile_pic);
        take_photo_tv = findViewById(R.id.take_photo_tv);
        choose_from_gallery_tv = findViewById(R.id.choose_from_gallery_tv);
        next_tv = findViewById(R.id.next_tv);
        skip_tv = findViewById(R.id.skip_tv);
        titleTV = findViewById(R.id.titleTV);
        subText_tv = findViewById(R.id.subText_tv);

        take_photo_tv.setTypeface(fontUtils.getAppBoldFont());
        choose_from_gallery_tv.setTypeface(fontUtils.getAppBoldFont());
        next_tv.setTypeface(fontUtils.getAppBoldFont());
        skip_tv.setTypeface(fontUtils.getAppBoldFont());
        titleTV.setTypeface(fontUtils.getAppBoldFont());
        subText_tv.setTypeface(fontUtils.getAppRegularFont());

        // Six views share this listener, and onClick matches on their ids, so the order of these
        // registrations has no effect.
        backButton.setOnClickListener(this);
        take_photo_tv.setOnClickListener(this);
        choose_from_gallery_tv.setOnClickListener(this);
        skip_tv.setOnClickListener(this);
        profile_pic.setOnClickListener(this);
        next_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_button) {

            finish();

        } else if (v.getId() == R.id.take_photo_tv) {

            // Launched with plain startActivity, so the OK result that ShareYourExperienceActivity
            // sets on next is never delivered here, and this screen stays beneath it on the back
            // stack.
            startActivity(new Intent(mContext, ShareYourExperienceActivity.class));

        } else if (v.getId() == R.id.choose_from_gallery_tv) {

            startActivity(new Intent(mContext, ShareYourExperienceActivity.class));

        } else if (v.getId() == R.id.skip_tv) {

            startActivity(new Intent(mContext, ShareYourExperienceActivity.class));

        } else if (v.getId() == R.id.profile_pic) {

        } else if (v.getId() == R.id.next_tv) {

            // Same target as the three options above; next and skip lead to the identical screen.
            startActivity(new Intent(mContext, ShareYourExperienceActivity.class));

        }
    }


    private void initObjs() {

    }
}
