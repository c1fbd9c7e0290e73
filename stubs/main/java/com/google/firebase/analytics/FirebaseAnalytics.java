/*
 * Logs events with parameters to Logcat, sending nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which sends to Google's servers: it logs each event with its
 * parameters and their types.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance = null;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent: ").append(name).append(" {");
        String separator = "";
        // Null params throw here, unlike Firebase's nullable bundle.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            text.append(separator).append(key).append('=').append(value.getClass().getSimpleName()).append(':').append(value);
            separator = ", ";
        }
        Log.i(TAG, text.append('}').toString());
    }
}
