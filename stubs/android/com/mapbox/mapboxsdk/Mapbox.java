// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private final Context context;
    private final String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    /** The first call keeps the application context; later calls only replace the token. */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = new Mapbox(instance != null ? instance.context : appContext, accessToken);
        return instance;
    }

    /** Throws before getInstance, as the SDK does. */
    public static Context getApplicationContext() {
        if (instance == null) {
            throw new IllegalStateException("Mapbox.getInstance(Context, String) must be called first");
        }
        return instance.context;
    }
}
