/*
 * Shows an agreement screen with agree and cancel actions. onCreate initialises SharedPref, then
 * initViews fills the texts, fonts, toolbar and click listeners, and initObjs creates the
 * AgeDataModel. Agree logs an event and calls authAPI only when connected; cancel and the
 * toolbar's navigation button both log an event and restart SlidingMainActivity with
 * finishAffinity.
 */
package com.dralalix.sureifylib.slidemenu.myAge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.SharedPref;
import com.dralalix.sureifylib.utils.Utils;

public class EnableLaptusActivity extends DralalixAppCompactAcivity implements View.OnClickListener {
    private Context mContext;

    private TextView
            agree_tv,
            cancel_tv;

    private AgeDataModel ageDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_lapetus);
        mContext = this;
        // SharedPref is initialised with this context before any view or model is built.
        SharedPref.init(mContext);
        initViews();
        // Creating the model after the views is enough, because ageDataModel is read only in
        // onClick, which cannot run before onCreate returns.
        initObjs();
    }
    private void initObjs() {
        ageDataModel= new AgeDataModel(mContext);
    }
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView customToolbarTitle_tv=(TextView)findViewById(R.id.customToolbarTitle);
        TextView headerThreeTv=(TextView)findViewById(R.id.headerThreeTv);
        TextView headerTwoTv=(TextView)findViewById(R.id.headerTwoTv);
        TextView headerTv=(TextView)findViewById(R.id.headerTv);
        TextView  rightOption_tv=(TextView)findViewById(R.id.tv_redo);
        TextView  enableLaptusTv=(TextView)findViewById(R.id.enableLaptusTV);


        rightOption_tv.setText(getResources().getString(R.string.learn_more));
        // The result is the string resource, a space, the client name from
        // DralalixLib.applicationConfig, and a trailing period.
        headerThreeTv.setText(mContext.getResources().getString(R.string.the_answers_two)+" "+
                DralalixLib.applicationConfig.getCLIENT_NAME()+".");


        // The right option is hidden and both titles are blanked, so the toolbar shows only its
        // navigation button.
        rightOption_tv.setVisibility(View.GONE);
        customToolbarTitle_tv.setText("");
        toolbar.setTitle("");

        // setSupportActionBar installs its own navigation handling on the toolbar, so the custom
        // listener is attached after it.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DataController(EnableLaptusActivity.this).saveEvent("closed_lapetus_agreement","Closed Lapetus Agreement");

                startActivity(new Intent(mContext, SlidingMainActivity.class));
                // finishAffinity finishes this activity and those below it in the task, so back
                // from the main screen does not return to this agreement.
                finishAffinity();
            }
        });

        agree_tv = (TextView) findViewById(R.id.agree_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);

        customToolbarTitle_tv.setTypeface(fontUtils.getAppBoldFont());
        rightOption_tv.setTypeface(fontUtils.getAppRegularFont());
        headerThreeTv.setTypeface(fontUtils.getAppRegularFont());
        headerTwoTv.setTypeface(fontUtils.getAppRegularFont());
        headerTv.setTypeface(fontUtils.getAppRegularFont());
        enableLaptusTv.setTypeface(fontUtils.getAppBoldFont());

        customToolbarTitle_tv.setTypeface(fontUtils.getAppRegularFont());
        agree_tv.setTypeface(fontUtils.getAppBoldFont());
        cancel_tv.setTypeface(fontUtils.getAppBoldFont());

        agree_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.agree_tv){
            // Only the agree path needs connectivity; cancel works offline.
            if(Utils.isConnected(mContext)){

                new DataController(this).saveEvent("agreed_to_lapetus_agreement","Agreed To Lapetus Agreement");

                ageDataModel.authAPI(mContext,"agree",null);
            }
            else
                Toast.makeText(mContext, ""+getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        else if(view.getId() == R.id.cancel_tv){

            new DataController(this).saveEvent("cancelled_lapetus_agreement","Cancelled Lapetus Agreement");

            startActivity(new Intent(mContext, SlidingMainActivity.class));
            finishAffinity();

        }
    }
}
