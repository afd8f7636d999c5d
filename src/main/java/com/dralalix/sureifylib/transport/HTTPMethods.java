/*
 * Sends authenticated HTTP requests for the app's service calls and returns each response body as
 * a string. It also downloads images and saves copies to app storage. Every request method reads
 * the service credentials from the save_config_info preferences and sends them as a Basic
 * Authorization header; most also add an access token from user_details, device, time and session
 * headers. GET, the form POST, JSON POST and PUT use HttpURLConnection and call validatePinning
 * after connect() and before any body is written or any response read, while DELETE goes through
 * an HttpClient. Each method uses the Activity if one was given and otherwise the Context, for
 * preferences and system services.
 */
package com.dralalix.sureifylib.transport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.X509TrustManagerExtensions;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.dralalix.sureifylib.config.APIManager;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.session.UserSession;
import com.dralalix.sureifylib.utils.Utils;
import com.dralalix.sureifylib.utils.UtilsTemp;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * No state is kept between calls beyond the Activity or Context given at construction and the two
 * timeouts.
 */
public class HTTPMethods {

	private final static String TAG = HTTPMethods.class.getSimpleName();
	/**
	 * Each constructor sets only one of activity and context, leaving the other null; methods test
	 * activity first and fall back to context.
	 */
	Activity activity;
	Context context;

	/**
	 * HttpURLConnection timeouts in milliseconds: 3 s to connect and 5 s per read. GET, httpPost,
	 * JSONPost and PUT apply them; DELETE and downloadImage do not.
	 */
	int CONNECT_TIMEOUT = 3000;
	int READ_TIMEOUT = 5000;

	public HTTPMethods(Activity activity) {
		this.activity = activity;
	}
	
	public HTTPMethods(Context context) {
		this.context = context;
	}
                   
    public static String CONTENT_FORM_URLENCODED = "application/x-www-form-urlencoded";
 
    /**
     * Builds, as a map for callers that apply headers themselves, much the same header set that
     * the request methods put on their connections. The access token comes from UserSession, and
     * only when it reports a valid session. If reading the token throws, both token headers are
     * left out and the rest of the map is still returned.
     */
    public HashMap<String,String> getHeaders() {
    	HashMap<String,String> headers = new HashMap<String,String>();
    	SharedPreferences configInfo = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",0);
		String authid = configInfo.getString("auth_id_key", "");
		String authpwd = configInfo.getString("auth_password_key", "");
		String authplainid = Utils.decrypt(authid);
		String authplainpwd = Utils.decrypt(authpwd);
		// Basic credentials are id:password, base64-encoded with NO_WRAP so the header value has
		// no line break. For example, id "a" and password "b" give "a:b", which encodes to "YTpi",
		// and the header becomes "Basic YTpi".
		String authString = authplainid + ":" + authplainpwd;
		byte[] authEncBytes = Base64.encode(authString.getBytes(),Base64.NO_WRAP);
	    String authStringEnc = new String(authEncBytes);
	    headers.put("Authorization" , "Basic "+ authStringEnc);
	    headers.put("Accept" , CONTENT_FORM_URLENCODED);
	    headers.put("Content-Type" , CONTENT_FORM_URLENCODED);
	    
	    // invitation_type is read from the personal_info preferences and is sent as an empty
	    // string when it is not stored.
	    headers.put("invitation_type" , DralalixLib.applicationConfig.getAppContext().getSharedPreferences("personal_info",0).getString("invitation_type", ""));
	    
	    UserSession uSession = new UserSession();
	    if (uSession.isValidSession()) {
	    	try { 
	    		// The token goes out under both spellings, access-token and access_token, as do
	    		// the date-time and OS headers below, so a server reading either name finds it.
	    		headers.put("access-token" , uSession.getAccessToken());
	    		headers.put("access_token" , uSession.getAccessToken());
	    	} catch (Exception e) {
			}		
	    }
		
		
		
		headers.put("user_time_zone",  UtilsTemp.getUserTimezone());
		
		// One Calendar reading feeds both formats, so the date and the date-time always agree,
		// even across midnight. Locale.US keeps the digits ASCII whatever the device locale.
		Calendar c = Calendar.getInstance();
		
		String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
		String formattedDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
		
		headers.put("current_date_time", formattedDateTime);
		headers.put("current-date-time", formattedDateTime);
		headers.put("current-date", formattedDate);
		
		headers.put("os", "Android");
		headers.put("OS", "Android");
		
		headers.put("app_version", DralalixLib.applicationConfig.getAPP_VERSION());
		
		headers.put("device_brand", getBrandName()); 
	    headers.put("device_modal", getDeviceName()); 
	    headers.put("os_version", getOSVersion()); 
		
    	headers.put("client_name", DralalixLib.applicationConfig.getCLIENT_NAME());
    	// sess_id comes from an APIManager built on the application context, not on the Activity
    	// or Context held here.
    	APIManager apiManager = new APIManager(DralalixLib.applicationConfig.getAppContext());
		String branch_id = apiManager.getSessionID();
	    headers.put("sess_id", branch_id);
	    
        return headers;
    }
	/**
	 * Starts from getHeaders and swaps Accept and Content-Type to application/json. The keys match
	 * exactly, so put replaces the form values instead of adding new entries.
	 */
	public HashMap<String,String> getJSONHeaders() {
    	HashMap<String,String> headers = getHeaders();
	    headers.put("Accept" , "application/json");
	    headers.put("Content-Type" , "application/json");
        return headers;
    }
	/**
	 * Sends params as a form-encoded POST body and returns the response text; any exception
	 * returns null. The caller's map is modified: service_username and service_password are put
	 * into it, so a map reused across calls keeps them.
	 */
	public String httpPost(String serviceURL, HashMap<String,String> params) {
        URL url; 
        HttpURLConnection connection;
        String response = null;

        try {	
			/** SETUP BASIC AUTHORISTION CREDENTIALS **/
            SharedPreferences configInfo = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",0);
            url = new URL(serviceURL);
        	// A null map is replaced so that the credentials always have somewhere to go and the
        	// body always carries them.
        	if(params == null) 
        		params = new HashMap<String,String>();
           
        	params.put("service_username", Utils.decrypt(configInfo.getString("auth_id_key", "")));
        	params.put("service_password", Utils.decrypt(configInfo.getString("auth_password_key", "")));
        	
        	connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);  
            connection.setDoInput(true);  
            connection.setDoOutput(true);  
            String authString = Utils.decrypt(configInfo.getString("auth_id_key", "")) + ":" + Utils.decrypt(configInfo.getString("auth_password_key", ""));
        	byte[] authEncBytes = Base64.encode(authString.getBytes(),Base64.NO_WRAP);
            String authStringEnc = new String(authEncBytes);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Authorization" , "Basic "+ authStringEnc);
            connection.setRequestProperty("Accept" , CONTENT_FORM_URLENCODED);
            connection.setRequestProperty("Content-type", CONTENT_FORM_URLENCODED);
			
			// user_details holds the stored access token, which is passed through
			// UtilsTemp.decrypt before being sent.
			SharedPreferences prefs_accesstoken = (activity != null)?activity.getSharedPreferences("user_details",0):context.getSharedPreferences("user_details",0);
			
			WifiManager wifiManager = (WifiManager)((activity != null)?activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE):context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	        
	        // A failure while decrypting the token leaves the token headers out instead of ending
	        // the request.
	        try {
	        	connection.setRequestProperty("access-token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
			    connection.setRequestProperty("access_token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
	        } catch(Exception e) {}
			
			connection.setRequestProperty("user_time_zone",  UtilsTemp.getUserTimezone());
			
			Calendar c = Calendar.getInstance();
			
			String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
			String formattedDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
			
			connection.setRequestProperty("current_date_time", formattedDateTime);
			connection.setRequestProperty("current-date-time", formattedDateTime);
			connection.setRequestProperty("current-date", formattedDate);
			
			connection.setRequestProperty("os", "Android");
			connection.setRequestProperty("OS", "Android");
			
			connection.setRequestProperty("app_version" , DralalixLib.applicationConfig.getAPP_VERSION());
		
			connection.setRequestProperty("device_brand", getBrandName()); 
		    connection.setRequestProperty("device_modal", getDeviceName()); 
		    connection.setRequestProperty("os_version", getOSVersion()); 
	        
			// setRequestProperty replaces any earlier value, so repeating user_time_zone leaves
			// one value; user_timezone adds the other spelling.
			connection.setRequestProperty("user_time_zone",  UtilsTemp.getUserTimezone());
			connection.setRequestProperty("user_timezone",  UtilsTemp.getUserTimezone());
			connection.setRequestProperty("client_name",  DralalixLib.applicationConfig.getCLIENT_NAME());
			
			
			// heightPixels and widthPixels are ints widened to float, so a 1080 by 2400 screen
			// sends "1080.0" and "2400.0". Any exception here leaves both headers out.
			try 
	        {
	        	DisplayMetrics display =  DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics();
				float screenHeight = display.heightPixels;
			    float screenWidth = display.widthPixels;
			    connection.setRequestProperty("screen_width",  screenWidth+"");
			    connection.setRequestProperty("screen_height",  screenHeight+"");
	        }catch(Exception e){}
			
	        // Any exception while getting the carrier name leaves the carrier header out; the
	        // request still goes ahead.
	        try {
		        TelephonyManager manager = (TelephonyManager)((activity != null)?activity.getSystemService(Context.TELEPHONY_SERVICE):context.getSystemService(Context.TELEPHONY_SERVICE));
		        String carrierName = manager.getNetworkOperatorName();
				connection.setRequestProperty("carrier", carrierName);
	        } catch (Exception e) {}
			
			connection.setRequestProperty("manufacturer", Build.MANUFACTURER);
			APIManager apiManager = new APIManager((activity != null)?activity:context);
			String branch_id = apiManager.getSessionID();
		    connection.setRequestProperty("sess_id", branch_id);
		    
            // connect() performs the TLS handshake, so the server chain is available to
            // validatePinning. The body, which holds the service credentials, is written only
            // after the pin check passes; a mismatch throws out to the catch and the method
            // returns null.
            connection.connect();  

            // Only an https URL gives a connection that passes this cast; any other type throws,
            // and the method returns null.
            validatePinning((HttpsURLConnection) connection);
            
            /* Write params to the output stream */
            if(params != null) {
	            OutputStream os = connection.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
	                    new OutputStreamWriter(os, "UTF-8"));
	            writer.write(this.getQuery(params));
	            writer.flush();
	            writer.close();
	            os.close();
            }            
            
			// Statuses 200 to 399 are read from the normal stream. For 4xx and 5xx, getInputStream
			// would throw, so the error stream is read instead and the server's error body is
			// returned as the result.
			int status = connection.getResponseCode();
			// Change the IS to ES if HTTP error is thrown
			InputStream is = (status >= 200 &&  status < 400)?new BufferedInputStream(connection.getInputStream()):new BufferedInputStream(connection.getErrorStream());
			
			response = UtilsTemp.convertInputStreamToString(is);
        } catch(Exception e) {
        }
        return response;
    }
	
	/**
	 * Sends a GET with no body. Every params entry, including the service_username and
	 * service_password added here, goes out as a request header rather than in the query string,
	 * so any query must already be in serviceURL. Returns the response text, or null on any
	 * exception; the caller's map is modified as in httpPost.
	 */
	public String GET(String serviceURL,  HashMap<String,String> params) {      
        URL url; 
        HttpURLConnection connection;
        String response = null;
        /** SETUP BASIC AUTHORISTION CREDENTIALS **/
        
        SharedPreferences configInfo = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",0);
          
        try {
            url = new URL(serviceURL);
        
        	if(params == null) 
        		params = new HashMap<String,String>();
           
        	params.put("service_username", Utils.decrypt(configInfo.getString("auth_id_key", "")));
        	params.put("service_password", Utils.decrypt(configInfo.getString("auth_password_key", "")));
        	
        	connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);   
            connection.setDoInput(true);  
            // No body is written for a GET, so output stays off.
            connection.setDoOutput(false);

            String authString = Utils.decrypt(configInfo.getString("auth_id_key", "")) + ":" + Utils.decrypt(configInfo.getString("auth_password_key", ""));
        	byte[] authEncBytes = Base64.encode(authString.getBytes(),Base64.NO_WRAP);
            String authStringEnc = new String(authEncBytes);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Authorization" , "Basic "+ authStringEnc);
            connection.setRequestProperty("Accept" , CONTENT_FORM_URLENCODED);
            connection.setRequestProperty("Content-Type" , CONTENT_FORM_URLENCODED);
            // Unlike getHeaders, invitation_type is read through the held Activity or Context
            // rather than the application config's context.
            connection.setRequestProperty("invitation_type", (activity != null)?activity.getSharedPreferences("personal_info",0).getString("invitation_type", ""):context.getSharedPreferences("personal_info",0).getString("invitation_type", ""));
			
			SharedPreferences prefs_accesstoken = (activity != null)?activity.getSharedPreferences("user_details",0):context.getSharedPreferences("user_details",0);
			
        	WifiManager wifiManager = (WifiManager)((activity != null)?activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE):context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            
            try {
            	connection.setRequestProperty("access-token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
			    connection.setRequestProperty("access_token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
            } catch(Exception e) {}
			
			connection.setRequestProperty("user_time_zone",  UtilsTemp.getUserTimezone());
			
			Calendar c = Calendar.getInstance();
			
			String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
			String formattedDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
			
			connection.setRequestProperty("current_date_time", formattedDateTime);
			connection.setRequestProperty("current-date-time", formattedDateTime);
			connection.setRequestProperty("current-date", formattedDate);
			
			connection.setRequestProperty("os", "Android");
			connection.setRequestProperty("OS", "Android");
	        
			connection.setRequestProperty("app_version" , DralalixLib.applicationConfig.getAPP_VERSION());
	        
			connection.setRequestProperty("device_brand", getBrandName()); 
		    connection.setRequestProperty("device_modal", getDeviceName()); 
		    connection.setRequestProperty("os_version", getOSVersion()); 
	        
			connection.setRequestProperty("client_name",  DralalixLib.applicationConfig.getCLIENT_NAME());
			
            /* Put the params to headers */
            if(params != null) {
	            Set<Entry<String, String>> paramsset = params.entrySet();
	            Iterator<Entry<String, String>> i = paramsset.iterator();
	            while(i.hasNext()) {
	            	Entry<String, String> e = i.next();
	            	connection.setRequestProperty(e.getKey().toString(), e.getValue().toString());
	            }
            }
			// sess_id is set after the params loop, so it replaces any sess_id entry in params.
			APIManager apiManager = new APIManager((activity != null)?activity:context);
			String branch_id = apiManager.getSessionID();
		    connection.setRequestProperty("sess_id", branch_id);
		    
            connection.connect();

            // The pin check runs before getResponseCode, so a mismatched chain ends the call with
            // null before any response is read.
            validatePinning((HttpsURLConnection) connection);

			int status = connection.getResponseCode();
			InputStream is = (status >= 200 &&  status < 400)?new BufferedInputStream(connection.getInputStream()):new BufferedInputStream(connection.getErrorStream());
			response = UtilsTemp.convertInputStreamToString(is);
			
        } catch (Exception e) {
        }
        return response;
    }

	/**
	 * Builds an x-www-form-urlencoded string in HashMap iteration order. Each key and value is
	 * UTF-8 encoded and followed by "&", so {name=a b} gives "name=a+b&". Null or empty params
	 * give "". A null value makes URLEncoder throw, and the calling method then returns null.
	 */
	private String getQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
		String encodedString = "";
		StringBuffer result = new StringBuffer();
		if(params != null && params.size() > 0) {
			Iterator<String> itr = params.keySet().iterator();
			String key;
			String value;
			while(itr.hasNext()) {
				key = itr.next();
				value = params.get(key);
				result.append(URLEncoder.encode(key, "UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(value, "UTF-8"));
				result.append("&");
			}
			encodedString = result.toString();
		}
		return encodedString;
	}
    /**
     * Posts data as the raw JSON body; data must already be serialized. Here params are extra
     * request headers, not body fields, and no service credentials are added to the body. Returns
     * the response text, or "" rather than null when any step throws.
     */
    public String JSONPost(String serviceURL, String data, HashMap<String,String> params) {
        URL url; 
        HttpURLConnection connection;
        String response = "";
        // Only the Basic credentials come from save_config_info here; nothing is added to the
        // caller's params.
        SharedPreferences configInfo = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",0);

        try {
            url = new URL(serviceURL);
        	connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);  
            connection.setDoInput(true);  
            connection.setDoOutput(true);  

        	/** SETUP BASIC AUTHORISTION CREDENTIALS **/
            String authString = Utils.decrypt(configInfo.getString("auth_id_key", "")) + ":" + Utils.decrypt(configInfo.getString("auth_password_key", ""));
        
        	byte[] authEncBytes = Base64.encode(authString.getBytes(),Base64.NO_WRAP);
            String authStringEnc = new String(authEncBytes);
            
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Authorization" , "Basic "+ authStringEnc);
            connection.setRequestProperty("Accept" , "application/json");
            connection.setRequestProperty("Content-type", "application/json");
			
			
			SharedPreferences prefs_accesstoken = (activity != null)?activity.getSharedPreferences("user_details",0):context.getSharedPreferences("user_details",0);
			
			WifiManager wifiManager = (WifiManager)((activity != null)?activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE):context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	
	        try {
	        	connection.setRequestProperty("access-token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
			    connection.setRequestProperty("access_token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
	        } catch(Exception e) {}
			
			connection.setRequestProperty("user_time_zone",  UtilsTemp.getUserTimezone());
			
			Calendar c = Calendar.getInstance();
			
			String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
			String formattedDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
			
			connection.setRequestProperty("current_date_time", formattedDateTime);
			connection.setRequestProperty("current-date-time", formattedDateTime);
			connection.setRequestProperty("current-date", formattedDate);
			
			connection.setRequestProperty("os", "Android");
			connection.setRequestProperty("OS", "Android");
			
			connection.setRequestProperty("app_version" , DralalixLib.applicationConfig.getAPP_VERSION());

			connection.setRequestProperty("device_brand", getBrandName()); 
		    connection.setRequestProperty("device_modal", getDeviceName()); 
		    connection.setRequestProperty("os_version", getOSVersion()); 
	        
			connection.setRequestProperty("user_time_zone",  UtilsTemp.getUserTimezone());
			connection.setRequestProperty("user_timezone",  UtilsTemp.getUserTimezone());
			
	        try 
	        {
	        	DisplayMetrics display = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics();
				float screenHeight = display.heightPixels;
			    float screenWidth = display.widthPixels;
				connection.setRequestProperty("screen_width",  screenWidth+"");
				connection.setRequestProperty("screen_height",  screenHeight+"");
	        }catch(Exception e){}
			
	        try {
		        TelephonyManager manager = (TelephonyManager)((activity != null)?activity.getSystemService(Context.TELEPHONY_SERVICE):context.getSystemService(Context.TELEPHONY_SERVICE));
		        String carrierName = manager.getNetworkOperatorName();
		        connection.setRequestProperty("carrier", carrierName);
	        } catch (Exception e) {}
	        
			connection.setRequestProperty("manufacturer", Build.MANUFACTURER);
			APIManager apiManager = new APIManager((activity != null)?activity:context);
			String branch_id = apiManager.getSessionID();
		    connection.setRequestProperty("sess_id", branch_id);
		    
            // Extra headers are applied after the defaults, so they can replace any of them,
            // Authorization included. A bad entry ends the loop early, but the request still goes
            // ahead with the headers already set.
            if(params != null) {
        		try {	            
		            Set<Entry<String, String>> paramsset = params.entrySet();
		            Iterator<Entry<String, String>> i = paramsset.iterator();
		            while(i.hasNext()) {
		            	Entry<String, String> e = i.next();
		            	connection.setRequestProperty(e.getKey(), e.getValue());
		            }
        		} catch(Exception e) {}
            }

            // As in httpPost, connect and the pin check come before the body is written, so a pin
            // mismatch stops the JSON from being sent and "" is returned.
            connection.connect();

            validatePinning((HttpsURLConnection) connection);

            /* Write params to the output stream */
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();
            
			int status = connection.getResponseCode();
			InputStream is = (status >= 200 &&  status < 400)?new BufferedInputStream(connection.getInputStream()):new BufferedInputStream(connection.getErrorStream());
			response = UtilsTemp.convertInputStreamToString(is);
        } catch(Exception e) {
        }
        return response;   
	}
	
	/**
	 * Same request with no extra headers.
	 */
	public String JSONPost(String serviceURL, String data) {
		return JSONPost(serviceURL, data, null);
    }
	
	/**
	 * Sends a DELETE whose form body holds service_username, service_password and each params
	 * entry, using an HttpClient from HttpsTrustedManager. Returns the raw body, or null when the
	 * body is JSON holding both status and error keys. If execute or reading the entity throws, it
	 * returns null.
	 */
	public String DELETE(String url, HashMap<String,String> params) {
		SharedPreferences configInfo = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",0);    	
        String result = null;
        try{
        	/** SETUP BASIC AUTHORISTION CREDENTIALS **/
        	
        	List <NameValuePair> data = new ArrayList <NameValuePair> (2);
        	data.add(new BasicNameValuePair("service_username", Utils.decrypt(configInfo.getString("auth_id_key", ""))));
        	data.add(new BasicNameValuePair("service_password", Utils.decrypt(configInfo.getString("auth_password_key", ""))));
        	
        	if(params != null){
	        	Set<Entry<String, String>> paramsset = params.entrySet();
	    		Iterator<Entry<String, String>> itr = paramsset.iterator();
	        
	        	while(itr.hasNext()) {
	        		Entry<String, String> e = itr.next();
	        		data.add(new BasicNameValuePair(e.getKey().toString(), e.getValue()));
	        	}
	        }
        	HttpClient client = new HttpsTrustedManager((activity != null)?activity:context).getNewHttpClient();
        	// HttpDelete carries no body, so this DELETE is built on the entity request to send
        	// the form, service credentials included, as httpPost and PUT send theirs.
        	HttpEntityEnclosingRequestBase delete = new HttpEntityEnclosingRequestBase() {
        		@Override
        		public String getMethod() {
        			return "DELETE";
        		}
        	};
        	delete.setURI(URI.create(url));
        	delete.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
        	
			String authString = Utils.decrypt(configInfo.getString("auth_id_key", "")) + ":" + Utils.decrypt(configInfo.getString("auth_password_key", ""));
			byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
			String authStringEnc = new String(authEncBytes);
			String authStringEncFinal = "Basic "+ authStringEnc;
			
			// Token headers are left off only when url equals Config.AUTH_URL exactly; any other
			// string, even one differing only by a trailing slash, gets them.
			if(!url.equals(Config.AUTH_URL)){			
				
				SharedPreferences prefs_accesstoken = (activity != null)?activity.getSharedPreferences("user_details",0):context.getSharedPreferences("user_details",0);
					
				try {
					delete.setHeader("access-token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
					delete.setHeader("access_token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
				} catch (Exception e) {}
			}
			
			delete.setHeader("Authorization", authStringEncFinal);
			if(!url.equals(Config.AUTH_URL)){			
				
				SharedPreferences prefs_accesstoken = (activity != null)?activity.getSharedPreferences("user_details",0):context.getSharedPreferences("user_details",0);
					
				delete.setHeader("access-token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
				delete.setHeader("access_token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
			}
			
			delete.setHeader("os" ,"Android");
			delete.setHeader("OS" ,"Android");
			
        	// These headers are set after the entity was built; the body's own content type comes
        	// from UrlEncodedFormEntity.
        	delete.setHeader("Accept" , CONTENT_FORM_URLENCODED);
        	delete.setHeader("Content-type", CONTENT_FORM_URLENCODED);
        	
        	HttpResponse response = client.execute(delete);
        	
        	InputStream is = response.getEntity().getContent();
        	// "Did not work!" is returned when the response entity gives no stream.
        	if(is != null) {
        		result = UtilsTemp.convertInputStreamToString(is);	
			} else {
				result = "Did not work!";
			}
        	// The parse only decides the null case. A body that is not JSON throws here, and
        	// because result is already set, the catch falls through and the text is returned
        	// unchanged.
        	JSONObject json = new JSONObject(result);
        	
        	if(json.has("status") && json.has("error"))
					return null;
        } catch(final Exception e) {
        }
        return result; 
	}

	 /**
	  * Same PUT with no extra headers.
	  */
	 public String PUT(String serviceURL,  HashMap<String,String> params) {
		 return PUT(serviceURL, params, null);
	 }

	 /**
	  * Sends params form-encoded as the PUT body, with the credentials put into the caller's map
	  * as in httpPost, plus organization headers read from save_config_info. Returns the response
	  * text, or null on any exception.
	  */
	 public String PUT(String serviceURL,  HashMap<String,String> params, HashMap<String,String> headers) {
	        
	        URL url;
	        HttpURLConnection connection;
	        String response = null;
	        
	        try {
		        /** SETUP BASIC AUTHORISTION CREDENTIALS **/
		        SharedPreferences configInfo = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("save_config_info",0);
	            url = new URL(serviceURL);
	        
	        	if(params == null) 
	        		params = new HashMap<String,String>();
	           
	        	params.put("service_username", Utils.decrypt(configInfo.getString("auth_id_key", "")));
	        	params.put("service_password", Utils.decrypt(configInfo.getString("auth_password_key", "")));
	        	
	        	
	            String authString = Utils.decrypt(configInfo.getString("auth_id_key", "")) + ":" + Utils.decrypt(configInfo.getString("auth_password_key", ""));
	    		byte[] authEncBytes = Base64.encode(authString.getBytes(),Base64.NO_WRAP);
	            String authStringEnc = new String(authEncBytes);
	            String authStringEncFinal = "Basic "+ authStringEnc;
	        	
	            connection = (HttpURLConnection) url.openConnection();
	            connection.setUseCaches(false);  
	            connection.setDoInput(true);  
	            connection.setDoOutput(true);  
	            connection.setRequestMethod("PUT");
	            connection.setConnectTimeout(CONNECT_TIMEOUT);
	            connection.setReadTimeout(READ_TIMEOUT);
	            connection.setRequestProperty("Authorization", authStringEncFinal);
	            connection.setRequestProperty("Accept" , CONTENT_FORM_URLENCODED);
	            connection.setRequestProperty("Content-type", CONTENT_FORM_URLENCODED);
				
				SharedPreferences prefs_accesstoken = (activity != null)?activity.getSharedPreferences("user_details",0):context.getSharedPreferences("user_details",0);
				
				WifiManager wifiManager = (WifiManager)((activity != null)?activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE):context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		        
		        try {
		        	connection.setRequestProperty("access-token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
				    connection.setRequestProperty("access_token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
		        } catch(Exception e) {}
				

				// For every URL other than Config.AUTH_URL, the token is set again outside any
				// local try, so a decrypt failure here ends the request with null. The app_version
				// set here is replaced further down by the config's app version.
				if(!serviceURL.equals(Config.AUTH_URL)){
					connection.setRequestProperty("access-token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));
					connection.setRequestProperty("access_token" , UtilsTemp.decrypt(prefs_accesstoken.getString("access_token", "")));				
					connection.setRequestProperty("app_version" , Utils.getAppVersion());
				}
				APIManager apiManager = new APIManager((activity != null)?activity:context);
				String branch_id = apiManager.getSessionID();
				connection.setRequestProperty("sess_id", branch_id);
				// Both organization values are stored in save_config_info and passed through
				// Utils.decrypt.
				connection.setRequestProperty("organization_id", Utils.decrypt(configInfo.getString("organization_id_key", "")));
				connection.setRequestProperty("organization_access_token", Utils.decrypt(configInfo.getString("organization_access_token_key", "")));
				/* Put the extra headers */
	            if(headers != null) {
		            Set<Entry<String, String>> headersset = headers.entrySet();
		            Iterator<Entry<String, String>> i = headersset.iterator();
		            while(i.hasNext()) {
		            	Entry<String, String> e = i.next();
		            	connection.setRequestProperty(e.getKey(), e.getValue());
		            }
	            }
				
				connection.setRequestProperty("user_time_zone",  Utils.getUserTimezone());
				
				Calendar c = Calendar.getInstance();
				
				String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
				String formattedDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
				
				connection.setRequestProperty("current_date_time", formattedDateTime);
				connection.setRequestProperty("current-date-time", formattedDateTime);
				connection.setRequestProperty("current-date", formattedDate);
				
				connection.setRequestProperty("os", "Android");
				connection.setRequestProperty("OS", "Android");
		        
				connection.setRequestProperty("app_version" , DralalixLib.applicationConfig.getAPP_VERSION());
		        
				connection.setRequestProperty("device_brand", getBrandName()); 
			    connection.setRequestProperty("device_modal", getDeviceName()); 
			    connection.setRequestProperty("os_version", getOSVersion()); 
		        
				connection.setRequestProperty("user_time_zone",  Utils.getUserTimezone());
				connection.setRequestProperty("user_timezone",  Utils.getUserTimezone());
				
				try 
		        {
		        	DisplayMetrics display = DralalixLib.applicationConfig.getAppContext().getResources().getDisplayMetrics();
					float screenHeight = display.heightPixels;
				    float screenWidth = display.widthPixels;
					connection.setRequestProperty("screen_width",  screenWidth+"");
					connection.setRequestProperty("screen_height",  screenHeight+"");
		        }catch(Exception e){}
				
		        try {
			        TelephonyManager manager = (TelephonyManager)((activity != null)?activity.getSystemService(Context.TELEPHONY_SERVICE):context.getSystemService(Context.TELEPHONY_SERVICE));
			        String carrierName = manager.getNetworkOperatorName();
			        connection.setRequestProperty("carrier", carrierName);
		        } catch (Exception e) {}
		        
				connection.setRequestProperty("manufacturer", Build.MANUFACTURER);
				connection.setRequestProperty("sess_id", apiManager.getSessionID());
				
	            connection.connect();
	            // The pin check comes before the form body with the credentials is written, so a
	            // mismatch sends no body and returns null.
	            validatePinning((HttpsURLConnection) connection);

	            
	            /* Write params to the output stream */
	            if(params != null) {
		            OutputStream os = connection.getOutputStream();
		            BufferedWriter writer = new BufferedWriter(
		                    new OutputStreamWriter(os, "UTF-8"));
		            writer.write(this.getQuery(params));
		            writer.flush();
		            writer.close();
		            os.close();
	            }  
				
				int status = connection.getResponseCode();
				InputStream is = (status >= 200 &&  status < 400)?new BufferedInputStream(connection.getInputStream()):new BufferedInputStream(connection.getErrorStream());
				response = UtilsTemp.convertInputStreamToString(is);
				
	        }catch (Exception e) {
	        }
	        
	        return response;
}

	public  Bitmap downloadImage(String url) {
		
		try {
			String filename = url.substring(url.lastIndexOf("/"));
			URL aURL = new URL(url);
			InputStream inputStream = aURL.openStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
			if (inputStream != null) {
				inputStream.close();
			}
			bufferedInputStream.close();
			// An undecodable image gives a null bitmap; nothing is saved, and null is returned.
			storeImage(bitmap,filename);
			return bitmap;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Writes image as a PNG to the file from getOutputMediaFile. A null image or a null file
	 * returns without writing. The finally closes the stream even if compress throws, and an
	 * IOException is dropped.
	 */
	private  void storeImage(Bitmap image, String url) {
	    if (image == null) {
	        return;
	    }
	    File pictureFile = getOutputMediaFile(url);
	    if (pictureFile == null) {
	        return;
	    } 
	    try {
	        FileOutputStream fos = new FileOutputStream(pictureFile);
	        try {
	        image.compress(Bitmap.CompressFormat.PNG, 90, fos);
	        } finally {
	        fos.close();
	        }
	    } catch (IOException e) {
	    }  
	}

  /** Create a File for saving an image */
  private  File getOutputMediaFile(String filename){
      
      // The folder is <external storage>/Android/data/<package>/Files and is created on first use.
      // If mkdirs fails, null is returned and storeImage writes nothing.
      File mediaStorageDir = new File(Environment.getExternalStorageDirectory() 
      		+ "/Android/data/"
      		+ activity.getApplicationContext().getPackageName()
      		+ "/Files");

      if (! mediaStorageDir.exists()){
          if (! mediaStorageDir.mkdirs()){
              return null;
          }
      } 
      // Create a media file name
      String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
      File mediaFile;
          // The name is the given filename, then a ddMMyyyy_HHmm stamp, then ".jpg"; with "/a.png"
          // at 14:05 it ends in "/a.png<ddMMyyyy>_1405.jpg". Because the stamp stops at minutes,
          // two downloads of the same name in one minute share a file.
          String mImageName= filename+timeStamp+".jpg";
          mediaFile = new File(mediaStorageDir.getPath()+ File.separator + mImageName);
          // The full path is stored under image_name, replacing the path saved before it; commit
          // writes it synchronously.
          SharedPreferences.Editor editor_image = activity.getSharedPreferences("image_name",0).edit();
          editor_image.putString("image_name", mediaStorageDir.getPath()+ File.separator + mImageName).commit();
      return mediaFile;
  }


	/**
	 * Avoids repeating the maker in the name. With MANUFACTURER "Google" and MODEL "Pixel 7" it
	 * returns "Google Pixel 7", but a model of "Google Pixel 7" is returned as it is. The prefix
	 * test is case-sensitive.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}
	/**
	 * The brand is reported as Build.MANUFACTURER, unchanged.
	 */
	public String getBrandName() {
		String manufacturer = Build.MANUFACTURER;

		return manufacturer;
	}
	/**
	 * Reports the API level, not the release name; level 33 gives "33".
	 */
	public String getOSVersion() {
		return Build.VERSION.SDK_INT+"";
	}
	/**
	 * Has the platform trust manager validate the server's certificates for this host and returns
	 * the ordered chain it verified. A rejection is rethrown as SSLException, so validatePinning
	 * and the request methods see one exception type. Arrays.copyOf throws if a server certificate
	 * is not X.509.
	 */
	private List<X509Certificate> trustedChain(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection connection) throws SSLException {
		Certificate[] serverCerts = connection.getServerCertificates();
		X509Certificate[] untrustedCerts = Arrays.copyOf(serverCerts, serverCerts.length, X509Certificate[].class);
		String host = connection.getURL().getHost();
		try {
			return trustManagerExt.checkServerTrusted(untrustedCerts, "RSA", host);
		} catch (CertificateException e) {
			throw new SSLException(e);
		}
	}
	/**
	 * Passes if any certificate in the validated chain has a public-key pin equal to one of the
	 * two stored pins; otherwise it throws SSLPeerUnverifiedException. The check is skipped when
	 * enable_ssl_pinning is "0"; a missing key reads as "" and keeps the check on. It is also
	 * skipped when the request URL does not contain the base URL's host.
	 */
	private void validatePinning(HttpsURLConnection httpsURLConnection) throws SSLException {
		if (DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_ssl_pinning").equals("0")) {
			return;
		}
		try {
			String stringReplace = DralalixLib.applicationConfig.getAPP_BASE_URL().replace("https://","").split("/", 2)[0];
			if (!httpsURLConnection.getURL().toString().contains(stringReplace)) {
				return ;
			}
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with a null KeyStore loads the system's default trusted certificates,
			// and the first X509TrustManager found is used.
			trustManagerFactory.init((KeyStore) null);
			X509TrustManager x509TrustManager = null;
			for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					x509TrustManager = (X509TrustManager) trustManager;
					break;
				}
			}
			SharedPreferences prefs = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(
					"save_config_info",0);
			X509TrustManagerExtensions trustManagerExt = new X509TrustManagerExtensions(x509TrustManager);
			// A set, so the two stored pins can be tested in one lookup and a repeated pin
			// collapses into one entry.
			Set<String> currentPins = new HashSet<>();
			currentPins.add(Utils.decrypt(prefs.getString("cert_pp_key", "")));
			currentPins.add(Utils.decrypt(prefs.getString("cert_additional_pp_key", "")));
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			StringBuilder chain = new StringBuilder();
			for (X509Certificate cert : trustedChain(trustManagerExt, httpsURLConnection)) {
				// Each pin is the base64 SHA-256 of the certificate's encoded public key, in the
				// usual "sha256/" pin format. digest() resets the MessageDigest, so each
				// certificate is hashed on its own.
				byte[] publicKey = cert.getPublicKey().getEncoded();
					digest.update(publicKey, 0, publicKey.length);
					String pin = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
				chain.append("    sha256/").append(pin).append(" : ").append(cert.getSubjectDN().toString()).append("\n");
				// A match at any level, leaf, intermediate or root, is enough to accept the
				// connection.
				if (currentPins.contains(pin)) {
					return;
				}
			}
			// Reached only after every certificate in the chain has been tried; the message lists
			// each certificate's pin and subject so the expected pins can be compared.
			throw new SSLPeerUnverifiedException("Certificate pinning failure"
					+ "\n  Peer certificate chain:\n" + chain);
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new SSLException(e);
		}
	}
}
