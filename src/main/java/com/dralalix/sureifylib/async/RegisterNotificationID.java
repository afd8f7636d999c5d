/*
 * Sends one device token to the device-token endpoint in the background and, when a response comes
 * back, sets the "c" entry in "device_details" to "1". The token is fixed at construction and the
 * execute arguments are ignored.
 */
package com.dralalix.sureifylib.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;

import java.util.HashMap;

public class RegisterNotificationID  extends AsyncTask<String, Void, String> {
	private String deviceToken;

	public RegisterNotificationID(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... urls) {
		// A null token makes no request and yields a null result, so onPostExecute leaves the
		// preference untouched.
		if (deviceToken == null)
			return null;

		HTTPMethods httpMethod = new HTTPMethods(DralalixAppApplication.getAppContext());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_token", deviceToken);

		String httpObject = httpMethod.httpPost(Config.REGISTER_DEVICETOKEN, params);
		return httpObject;

	}

	protected void onPostExecute(String result) {
		try {
			if (result != null) {
				SharedPreferences sharedPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("device_details", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("c", "1");
				editor.commit();
			}

			Log.e("notifications result", "" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
