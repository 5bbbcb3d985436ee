// Stand-in for Firebase Analytics: no Firebase project here; events are written to the log with the default parameters.
// As the real one, it drops an event whose name is not 1 to 40 letters, digits or underscores starting with a letter
// (or starts with a reserved prefix), and logs an error instead.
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
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}") || name.matches("(firebase|google|ga)_.*")) {
            Log.e(TAG, "Invalid event name, event dropped: " + name);
            return;
        }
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
