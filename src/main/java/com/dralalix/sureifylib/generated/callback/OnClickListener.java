/*
 * Turns a view click into a call on a shared Listener, tagged with the integer source ID given at
 * construction, so one listener can tell many views apart.
 */
package com.dralalix.sureifylib.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    final int mSourceId;

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
