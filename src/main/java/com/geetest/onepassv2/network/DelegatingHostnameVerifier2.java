package com.geetest.onepassv2.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Forwards every check to the verifier that was the default when this class was initialised.
 */
final class DelegatingHostnameVerifier2 implements HostnameVerifier {
    // Captured before an instance of this class is installed as the default
    private static final HostnameVerifier PREVIOUS_DEFAULT = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PREVIOUS_DEFAULT.verify(hostname, session);
    }
}
