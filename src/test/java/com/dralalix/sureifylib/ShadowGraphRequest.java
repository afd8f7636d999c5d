package com.dralalix.sureifylib;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The device's part for the Facebook SDK's Graph requests (robolectric.properties): the SDK opens
 * every connection in chunked streaming mode, which Android's HttpURLConnection ignores for a GET,
 * while the JVM's then refuses to read the reply (it wants a body first). The connection is opened
 * as the SDK opens it, without that mode.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {
    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", ReflectionHelpers.callStaticMethod(GraphRequest.class, "getUserAgent"));
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
