/*
 * Receives the raw response of the categories fetch.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.view.callback;

public interface GetLearningCenterCategoriesCallback {
    void onLoading(String learningCenterData);
}
