// Stand-in for Google Analytics' Tracker: stamps each hit with the current screen name and queues
// it on its GoogleAnalytics instance.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private String screenName;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> stamped = new HashMap<>(hit);
        if (screenName != null) {
            stamped.put("&cd", screenName);
        }
        synchronized (analytics.pendingHits) {
            analytics.pendingHits.add(stamped);
        }
    }
}
