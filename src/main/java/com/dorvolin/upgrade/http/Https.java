/*
 * Installs process-wide defaults on HttpsURLConnection: an SSLContext whose single trust manager
 * accepts every chain, and a hostname verifier that returns true for every host.
 */
package com.dorvolin.upgrade.http;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class Https {

    /** Lets the HTTPS connections opened from now on accept any server certificate and host name. */
    public static void trust() {
        TrustManager[] all = {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        // When the TLS context can't be built, the exception is only printed and the previous
        // defaults stay in place.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, all, new SecureRandom());
            // Both setters replace static defaults, so they reach HTTPS connections created
            // anywhere in the process afterwards, not only this library's.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
