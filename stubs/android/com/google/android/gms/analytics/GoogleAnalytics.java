// Stand-in for Google Analytics v4's GoogleAnalytics: no collection server here; it keeps every hit its trackers send.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    void record(Map<String, String> hit) {
        hits.add(hit);
    }

    /** The hits sent so far, oldest first; each carries its tracking id under "&tid". */
    public List<Map<String, String>> getSentHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }
}
