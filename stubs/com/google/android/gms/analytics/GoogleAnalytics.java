// Stand-in for Google Analytics (Play services), which needs Google's servers: it keeps the hits
// that the app's trackers send in memory instead of sending them anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    /** Hits handed on by dispatchLocalHits, oldest first. */
    public final List<Map<String, String>> dispatchedHits = new ArrayList<>();
    final List<Map<String, String>> pendingHits = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker; its XML configuration (R.xml.app_tracker) is not read by this stand-in. */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    public void dispatchLocalHits() {
        synchronized (pendingHits) {
            // Hits are only moved to this list; the library sends them to Google Analytics.
            dispatchedHits.addAll(pendingHits);
            pendingHits.clear();
        }
    }
}
