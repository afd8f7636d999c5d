// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not on any Maven
// repository): why a player could not be initialised. The stand-in view always initialises, so these
// are only reported by code that builds them itself.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The YouTube app is not installed; installing it would fix this. */
    SERVICE_MISSING,
    /** Anything else. */
    INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A dialog telling the user what is wrong; requestCode is kept for the caller's own bookkeeping. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(this == SERVICE_MISSING ? "The YouTube app is needed to play this video."
                        : "The video player could not be started.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
