/*
 * Swipe callbacks whose default methods do nothing, so subclasses override only the ones they
 * need.
 */
package com.dralalix.sureifylib.slidemenu.checklist.viewmodel;

public abstract class SwipeControllerActions {
    public void onRightClicked(int position) {
    }

    public void onLeftClicked(int position) {
    }

    public void type(String type, int position) {
    }
}
