package org.velreren.network.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.velreren.request.NetLog;

/**
 * Makes the socket factory of the certificate retry: TLS that trusts the given certificate
 * (X.509, PEM or DER), or the certificates of the given key store when a password is set.
 */
public final class SslUtils {

    private SslUtils() {
    }

    public static SSLSocketFactory createSslSocketFactory(InputStream certificate, String password, String alias) {
        try {
            KeyStore keyStore;
            if (password != null) {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(certificate, password.toCharArray());
            } else {
                Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(certificate);
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry(alias != null ? alias : "ca", cert);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            NetLog.e(e, "cannot load the certificate");
            return null;
        } finally {
            try {
                certificate.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }
}
