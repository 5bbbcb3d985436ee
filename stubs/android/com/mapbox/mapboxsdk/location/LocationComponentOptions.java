// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/** Look of the location icon, read from a style: its colour (android:tint) and accuracy-circle alpha (android:alpha). */
public class LocationComponentOptions {
    private final int foregroundTintColor;
    private final float accuracyAlpha;

    private LocationComponentOptions(int foregroundTintColor, float accuracyAlpha) {
        this.foregroundTintColor = foregroundTintColor;
        this.accuracyAlpha = accuracyAlpha;
    }

    public static LocationComponentOptions createFromAttributes(Context context, int styleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(styleRes,
                new int[]{android.R.attr.tint, android.R.attr.alpha}); // ascending ids, as the call requires
        try {
            return new LocationComponentOptions(typedArray.getColor(0, Color.BLUE), typedArray.getFloat(1, 0.15f));
        } finally {
            typedArray.recycle();
        }
    }
}
