// Stand-in for the support library's ViewCompat (com.android.support:support-compat, not served
// here; the androidx build of it has another package): the one member the GraphView library
// (WholeLifePlanDetailsActivity's cash value chart) calls, on the platform's View as from API 16.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
