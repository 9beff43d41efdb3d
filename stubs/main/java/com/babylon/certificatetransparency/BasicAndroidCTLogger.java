package com.babylon.certificatetransparency;

import android.util.Log;

/**
 * Stand-in for the certificate transparency library's logger (see CTInterceptorBuilder): writes
 * each result to the Android log.
 */
public class BasicAndroidCTLogger {

    public BasicAndroidCTLogger(boolean isDebugMode) {
    }

    public void log(String host, String result) {
        Log.i("CertificateTransparency", host + " " + result);
    }
}
