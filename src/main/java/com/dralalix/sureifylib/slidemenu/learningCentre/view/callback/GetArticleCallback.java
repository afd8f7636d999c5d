/*
 * Receives the raw response of a single-article fetch.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.view.callback;

public interface GetArticleCallback {
    void onLoading(String response);
}
