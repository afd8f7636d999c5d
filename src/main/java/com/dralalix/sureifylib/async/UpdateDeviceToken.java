/*
 * Resends the token stored by FcmServiceManager to the same device-token endpoint. On a non-null
 * response it sets "update_token" to "1" in "device_details", the flag that FcmServiceManager
 * resets to "0" whenever the token changes.
 */
package com.dralalix.sureifylib.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dralalix.sureifylib.Fcm.FcmServiceManager;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

public class UpdateDeviceToken extends AsyncTask<String, Void, String> {


	@Override
	protected String doInBackground(String... urls) {

		HTTPMethods httpMethod = new HTTPMethods(DralalixAppApplication.getAppContext());

		HashMap<String, String> params = new HashMap<String, String>();
		try {
			String currentToken = FcmServiceManager.getToken();
			// An empty or absent stored token makes no request and returns null, so the flag keeps
			// its previous value.
			if (currentToken == null || currentToken.trim().length() == 0) {
				return null;
			}
			params.put("device_token", currentToken);
		} catch (Exception ex) {

		}


		String httpObject = httpMethod.httpPost(Config.REGISTER_DEVICETOKEN, params);
		return httpObject;

	}

	/**
	 * Runs on the main thread after the request; a failure while writing the flag is printed and
	 * otherwise ignored.
	 */
	protected void onPostExecute(String result) {

		try {
			if (result != null) {

				SharedPreferences sharedPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("device_details", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("update_token", "1");
				editor.commit();
			}

		} catch (Exception err) {
			System.out.println(err);


		}
	}
}
