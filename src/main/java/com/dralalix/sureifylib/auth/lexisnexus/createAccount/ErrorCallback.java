/*
 * Receives a server error message together with the HTTP status code it came with.
 */
package com.dralalix.sureifylib.auth.lexisnexus.createAccount;

public interface ErrorCallback {
    void onError(String error, int statusCode);
}
