// Stand-in for the Google mediation test suite's DataStore: the suite is never launched here, so it holds no context.
package com.google.android.ads.mediationtestsuite.utils;

import android.content.Context;

public class DataStore {

    private static Context context;

    private DataStore() {
    }

    /** The context the suite was launched with; null, since nothing launches it. */
    public static Context getContext() {
        return context;
    }
}
