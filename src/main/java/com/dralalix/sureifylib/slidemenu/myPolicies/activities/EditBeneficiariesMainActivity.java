package com.dralalix.sureifylib.slidemenu.myPolicies.activities;

import android.os.Bundle;

/**
 * Edits one beneficiary from ReviewBeneficiariesActivity: the same screen as
 * EditBenefeciariesHomeActivity, which reads the card as "beneficiaries" and its tier as
 * "bentype_main"; the review screen sends them as "ben_data" and "value".
 */
public class EditBeneficiariesMainActivity extends EditBenefeciariesHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("ben_data")) {
            getIntent().putExtra("beneficiaries", getIntent().getSerializableExtra("ben_data"));
        }
        if (getIntent().hasExtra("value")) {
            getIntent().putExtra("bentype_main", getIntent().getStringExtra("value"));
        }
        super.onCreate(savedInstanceState);
    }
}
