/*
 * Receives the first educational list id, or null if none.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.view.callback;

public interface GetEduListCallback {
    void onLoading(String  educationalListsData);
}
