package ralvabex.shopping.tulna.comparison.analytic;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import unnamed.AnalyticsManager;
import io.fabric.sdk.android.Fabric;


/**
 * This is a subclass of {@link Application} used to provide shared objects for this app, such as
 * the {@link Tracker}.
 */
public class MyApplication extends Application {

    public static final String TAG = "MyApplication";
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public void trackScreen(String screenName) {
        Tracker t = getTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits straight away instead of waiting for the next automatic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }


    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        AnalyticsManager am = AnalyticsManager.getInstance();

        // Use this line for App Tracking.
        return am.getTracker(AnalyticsManager.Target.APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this,
                new Crashlytics());

        // Set only after crash reporting is set up, and before analytics is initialized.
        instance = this;

        // Must run before getTracker, which reads the manager through getInstance.
        AnalyticsManager.initialize(this);
        //使用默认tracker
        AnalyticsManager.getInstance().getTracker(AnalyticsManager.Target.APP);
    }

}
