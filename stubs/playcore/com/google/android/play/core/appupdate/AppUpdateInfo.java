// Stand-in for Play Core's AppUpdateInfo (com.google.android.play:core, not served here): what the
// Play Store reports about an available update. The app only names the type (Splash's empty
// immediate-update method), so it holds nothing; no Play Store is reached from this build.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {

    private AppUpdateInfo() {
    }
}
