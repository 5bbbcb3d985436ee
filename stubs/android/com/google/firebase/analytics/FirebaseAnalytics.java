// Stand-in for Firebase Analytics: no Firebase project here; events are written to the log with the default parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Bundle defaultParameters = new Bundle();

    private FirebaseAnalytics() {
    }

    /** One instance per process; the first call needs a context. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new NullPointerException("context");
            }
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setDefaultEventParameters(Bundle parameters) {
        synchronized (defaultParameters) {
            defaultParameters.clear();
            if (parameters != null) {
                defaultParameters.putAll(parameters);
            }
        }
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle();
        synchronized (defaultParameters) {
            event.putAll(defaultParameters);
        }
        if (params != null) {
            event.putAll(params);
        }
        StringBuilder sb = new StringBuilder(name);
        for (String key : event.keySet()) {
            sb.append(' ').append(key).append('=').append(event.get(key));
        }
        Log.d(TAG, sb.toString());
    }
}
