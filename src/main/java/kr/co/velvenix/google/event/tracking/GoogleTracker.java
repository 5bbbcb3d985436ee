/*
 * Picks the tracking IDs for an app type by reading string resources from the given Context,
 * returning one or two IDs depending on the type.
 */
package kr.co.velvenix.google.event.tracking;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import jp.co.velmetia.android.lib.appconfig.AppType;

public class GoogleTracker {

    static final String LOG_TAG = String.format(Locale.JAPAN, "[ %s_%s ]", "Debug", "GoogleTracker");

    public static String[] GetTrackerId(AppType type, Context context) {
        Resources resources = context.getResources();

        // Comparing with == means a null type reaches the final else and gets the MY_CARNAVI ID
        // alone.
        if( AppType.LIFE_RANGER == type ){
            return new String[] {resources.getString(R.string.MY_CARNAVI)
                    , resources.getString(R.string.LIFE_RANGER)};
        } else if( AppType.LIFE_RANGER_NAVI == type ) {
            return new String[] {resources.getString(R.string.LIFE_RANGER_NAVI)};
        } else {
            return new String[] {resources.getString(R.string.MY_CARNAVI)};
        }
    }
}
