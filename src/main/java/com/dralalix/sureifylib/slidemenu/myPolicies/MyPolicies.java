/*
 * Fragment that inflates fragment_my_policies and returns it as its view. Its options-menu
 * override matches no item ids and hands every item to Fragment.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralalix.sureifylib.R;

public class MyPolicies extends Fragment {
  View rootView;

  /**
   * Declared public, but neither dialog is created or shown within this class.
   */
  public ProgressDialog progressDialog, progress;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_my_policies, container, false);

    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

    }
    return super.onOptionsItemSelected(item);
  }

}
