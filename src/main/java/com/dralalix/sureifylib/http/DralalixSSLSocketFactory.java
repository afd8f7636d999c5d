/*
 * Supplies TLS sockets for the Apache HTTP client. Server chains are checked by the platform's
 * default trust store, and the leaf certificate also gets an explicit validity-period check. The
 * constructor builds this trust manager and initialises the sslContext field with it. Both
 * createSocket overrides then draw sockets from that context rather than the superclass's. The
 * truststore argument reaches only the superclass constructor.
 */
package com.dralalix.sureifylib.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DralalixSSLSocketFactory extends SSLSocketFactory {
    /**
     * Field initialisers run before the constructor body, so a missing TLS provider fails here;
     * that is why the constructor declares NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public DralalixSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Platform trust manager used to verify the server chain
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted CA certificates.
        trustManagerFactory.init((KeyStore) null);
        // The cast expects the first manager to be X509; any other type would throw
        // ClassCastException and abort construction.
        final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Platform chain verification runs first and throws on an untrusted chain, so the
                // validity check below only sees chains the system accepted.
                defaultTrustManager.checkServerTrusted(chain, authType);
                try {
                    // Rejects a leaf certificate outside its notBefore/notAfter window, replacing
                    // the original cause with one generic message.
                    chain[0].checkValidity();
                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

        };

        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The hostname check runs only on this layered-socket path; the Apache verifier throws an
        // IOException subtype on a mismatch, which aborts socket creation.
        if (getHostnameVerifier() != null) {
            getHostnameVerifier().verify(host, sslSocket);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
