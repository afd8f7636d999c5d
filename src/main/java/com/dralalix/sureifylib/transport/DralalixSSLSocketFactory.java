/*
 * Builds an Apache HTTP SSLSocketFactory whose sockets come from a private TLS SSLContext rather
 * than the parent's. The constructor passes the given truststore to the parent. It then wraps the
 * platform default X509TrustManager in a manager that first runs the default chain check and then
 * checks the leaf certificate's validity dates. Both createSocket overrides draw sockets from that
 * context, and the layered one also runs the parent's hostname verifier when one is set.
 */
package com.dralalix.sureifylib.transport;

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
     * The field initializer runs before the constructor body, so the context exists but stays
     * uninitialized until sslContext.init at the end of the constructor.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public DralalixSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // system trust store used to verify the server's certificate chain
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted CAs.
        trustManagerFactory.init((KeyStore) null);
        // Only the first trust manager is used, and the cast requires it to be an
        // X509TrustManager.
        final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                // Any failure from the default chain check propagates unchanged, before the date
                // check runs.
                defaultTrustManager.checkServerTrusted(x509Certificates, s);
                try {

                    // checkValidity compares the leaf's notBefore and notAfter against the current
                    // time. Any exception here is replaced by a generic CertificateException
                    // without the original cause.
                    x509Certificates[0].checkValidity();
                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        // No key managers are given, so the sockets offer no client certificate; the null third
        // argument selects the default randomness source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The hostname check runs on the newly created socket, and a mismatch throws out of
        // createSocket.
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
