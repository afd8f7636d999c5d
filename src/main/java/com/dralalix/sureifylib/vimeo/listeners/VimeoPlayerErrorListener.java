/*
 * Callback for player errors, giving error type, message and method name.
 */
package com.dralalix.sureifylib.vimeo.listeners;

public interface VimeoPlayerErrorListener {
    void onError(String errorType, String error, String methodName);
}
