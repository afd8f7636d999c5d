package com.dralalix.backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend and for the outside services the settings file points at: an
 * HTTPS server on 127.0.0.1:18443 (the JDK's HttpsServer) answering from an in-memory store seeded
 * from seed.json. Its key is target/android/backend.p12, made once by build/android-prep.sh; clients
 * trust it through the JVM trust store (-Djavax.net.ssl.trustStore, surefire's argLine).
 */
public final class Backend {
    public static final int PORT = 18443;
    private static final String KEYSTORE = System.getProperty("backend.keystore", "target/android/backend.p12");
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private static HttpsServer server;
    private static Store store;

    private Backend() {
    }

    /**
     * Starts the server with a store fresh from seed.json, unless it runs already.
     */
    public static void start() {
        onSharedCopy("startHere");
    }

    /**
     * Stops the server if it runs; the next start() serves a fresh store.
     */
    public static void stop() {
        onSharedCopy("stopHere");
    }

    /**
     * The JSON text of a top-level entry of the running server's store (what the app has sent so
     * far), or null when it is absent or no server runs: what tests read back.
     */
    public static String stored(String key) {
        try {
            Class<?> shared;
            try {
                shared = Class.forName(Backend.class.getName(), true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                shared = Backend.class;
            }
            Method method = shared.getDeclaredMethod("storedHere", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String storedHere(String key) {
        if (store == null) {
            return null;
        }
        synchronized (store) {
            return store.get(key) == null ? null : store.get(key).toString();
        }
    }

    /**
     * Robolectric loads test classes again in each sandbox, so the server is kept by the copy of
     * this class that the system class loader holds: one server a JVM.
     */
    private static void onSharedCopy(String name) {
        try {
            Class<?> shared;
            try {
                shared = Class.forName(Backend.class.getName(), true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                shared = Backend.class;
            }
            Method method = shared.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(null);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("backend " + name + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void startHere() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Under Robolectric the first TLS provider is Conscrypt, whose EC parameters the JDK's own
        // TLS classes cannot initialise with: so the context comes from the first provider, and
        // an engine is made now, while those classes initialise with the providers of this moment.
        tls.createSSLEngine();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        Store fresh = new Store();
        https.createContext("/", new Routes(fresh));
        https.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        https.start();
        server = https;
        store = fresh;
    }

    private static synchronized void stopHere() {
        if (server != null) {
            server.stop(0);
            server = null;
            store = null;
        }
    }
}
