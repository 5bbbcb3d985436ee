// Stand-in for Play services' ResolvableApiException: a failure the user can resolve through the given PendingIntent.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends Exception {

    private final PendingIntent resolution;

    public ResolvableApiException(String message, PendingIntent resolution) {
        super(message);
        this.resolution = resolution;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
