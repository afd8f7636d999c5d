/*
 * Gives the profile screens one entry point. Each request starts a new task from AsyncTasks and
 * returns at once, and the result arrives later on the main thread through the callback passed in.
 * The single instance is created lazily by getInstance and holds no state. Most requests use
 * execute(), which queues tasks on AsyncTask's shared serial executor, so a slow request delays
 * the ones after it. getUserInfo can use the thread pool instead.
 */
package com.dralalix.sureifylib.slidemenu.profile.service.repository;

import android.app.Activity;
import android.os.AsyncTask;

import com.dralalix.sureifylib.slidemenu.profile.view.callback.EditUserInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.EditUserPhoneInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.FacebookTokenSavedCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.GetUserInfoCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.SendEmailOTPCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.UpdatePasswordCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.UploadProfilePictureCallback;
import com.dralalix.sureifylib.slidemenu.profile.view.callback.VerifyEmailOTPCallback;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

public class ProfileRepository {
    private static final String TAG = ProfileRepository.class.getSimpleName();

    private static ProfileRepository repository;

    private ProfileRepository() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ProfileRepository getInstance() {
        if (repository == null) {
            repository = new ProfileRepository();
        }
        return repository;
    }

    public void updatePassword(Activity mActivity, HashMap<String, String> params, UpdatePasswordCallback callback) {
        AsyncTasks.UpdatePassword updatePasswordTask = new AsyncTasks.UpdatePassword(mActivity, params, callback);
        updatePasswordTask.execute();
    }

    /**
     * isParallel is unboxed, so passing null throws NullPointerException. When true, the fetch
     * runs on the thread pool and is not queued behind tasks started with execute().
     */
    public void getUserInfo(Activity mActivity, GetUserInfoCallback callback, Boolean isParallel) {
        if (isParallel) {
            AsyncTasks.GetUserInfo getUserInfoTask = new AsyncTasks.GetUserInfo(mActivity, callback);
            getUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.ACCOUNT_URL);
        } else {
            AsyncTasks.GetUserInfo getUserInfoTask = new AsyncTasks.GetUserInfo(mActivity, callback);
            getUserInfoTask.execute(Config.ACCOUNT_URL);
        }
    }

    /**
     * The account URL is passed as the execute argument because the GET and PUT tasks read
     * args[0]. The other tasks ignore their arguments and use their own Config endpoints.
     */
    public void editUserInfo(Activity mActivity, HashMap<String, String> params, EditUserInfoCallback callback) {
        AsyncTasks.EditUserInfo editUserInfoTask = new AsyncTasks.EditUserInfo(mActivity, params, callback);
        editUserInfoTask.execute(Config.ACCOUNT_URL);
    }

    public void editUserPhoneInfo(Activity mActivity, HashMap<String, String> params, EditUserPhoneInfoCallback callback) {
        AsyncTasks.EditUserPhoneInfo editUserPhoneInfoTask = new AsyncTasks.EditUserPhoneInfo(mActivity, params, callback);
        editUserPhoneInfoTask.execute(Config.ACCOUNT_URL);
    }

    public void uploadProfileImage(Activity mActivity, String thumbnailImage, UploadProfilePictureCallback callback) {
        AsyncTasks.UploadProfileImage uploadProfileImageTask = new AsyncTasks.UploadProfileImage(mActivity, thumbnailImage, callback);
        uploadProfileImageTask.execute();
    }

    public void generateEmailOTP(Activity mActivity, String emailId, SendEmailOTPCallback callback) {
        AsyncTasks.GenerateEmailOTP generateEmailOTPTask = new AsyncTasks.GenerateEmailOTP(mActivity, emailId, callback);
        generateEmailOTPTask.execute();
    }

    public void verifyEmailOTP(Activity mActivity, String emailId, String otp, VerifyEmailOTPCallback callback) {
        AsyncTasks.VerifyEmailOTP verifyEmailOTPTask = new AsyncTasks.VerifyEmailOTP(mActivity, emailId, otp, callback);
        verifyEmailOTPTask.execute();
    }

    /**
     * Without a callback, success shows only through the marker keys in params. Both overloads add
     * "user_time_zone" and "type" to the map passed in.
     */
    public void facebookAccessToken(Activity mActivity, HashMap<String, String> params) {
        AsyncTasks.FacebookAccessTokenAPI facebookAccessTokenAPITask = new AsyncTasks.FacebookAccessTokenAPI(mActivity, params);
        facebookAccessTokenAPITask.execute();
    }

    public void facebookAccessToken(Activity mActivity, HashMap<String, String> params, FacebookTokenSavedCallback callback) {
        AsyncTasks.FacebookAccessTokenAPI facebookAccessTokenAPITask = new AsyncTasks.FacebookAccessTokenAPI(mActivity, params, callback);
        facebookAccessTokenAPITask.execute();
    }
}
