/*
 * Declares one hook that receives a fragment, a title and a target container id.
 */
package com.dralalix.sureifylib.slidemenu.autopay.view.callback;

import androidx.fragment.app.Fragment;

public interface FragmentChangeListener {
    void replaceFragment(Fragment fragment, String title, int containerId);
}
