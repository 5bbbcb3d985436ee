// Stand-in for the MoPub banner view: no ad server is reachable here, so it stays empty.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public enum MoPubAdSize {
        HEIGHT_50
    }

    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is served, so no ad loads. */
    public void loadAd(MoPubAdSize adSize) {
        if (adUnitId == null) {
            throw new IllegalStateException("Ad unit id is not set.");
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
