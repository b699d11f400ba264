/*
 * Holds one process-wide analytics holder that lazily builds and caches a Google Analytics Tracker
 * for each Target. initialize must run exactly once before getInstance, which throws if it has not
 * run, and a second initialize also throws. getTracker builds the APP tracker from the
 * R.xml.app_tracker configuration on its first request and returns the cached tracker after that.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import ralvabex.shopping.tulna.comparison.R;

public final class AnalyticsManager {

    public enum Target {

        APP
    }



    private final Context appContext;

    private final Map<Target, Tracker> trackers = new HashMap<>();


    private AnalyticsManager(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the singleton.
        this.appContext = context.getApplicationContext();


    }

    public synchronized static AnalyticsManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    
    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    Tracker appTracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, appTracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }
    private static AnalyticsManager instance;

    
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new AnalyticsManager(context);
    }
}
