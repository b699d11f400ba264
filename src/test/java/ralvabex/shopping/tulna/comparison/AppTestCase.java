/*
 * Gives every Robolectric test a shared base. Per-test setup starts the API server once per JVM,
 * fixes the Android ID and sets up Picasso's provider. Helpers launch activities through real
 * intents and run the main looper until a state is reached, and text collectors read what is on
 * screen for assertions. A teardown clears static app state by reflection. Subclasses start with
 * launchApp or launchToHome, call openStarted for each screen the app starts, and call waitFor
 * between steps, because network replies arrive asynchronously.
 */
package ralvabex.shopping.tulna.comparison;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.pm.ResolveInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;
import unnamed.AnalyticsManager;
import unnamed.AppUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host for the tests: starts activities as the system would, runs the main
 * looper until a condition holds, and resets the app's process-wide state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The API server stand-in, started once at the address the app is set to use. */
    protected static ApiServer server;
    /**
     * Written as the secure ANDROID_ID before each test, so anything reading that setting sees
     * this fixed value.
     */
    protected static final String DEVICE_ID = "test-device";

    @Before
    public void startServer() throws Exception {
        // The server is held in a static field and never stopped here, so every later test in the
        // same JVM reuses it; only its per-test settings are reset below.
        if (server == null) {
            server = ApiServer.start(ApiServer.defaultPort());
        }
        // Clears any minimum app version that an earlier test set on the shared server.
        server.setMinAppVersion(null);
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Sets up Picasso's content provider for the test application before any screen loads
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected void goOffline() {
        // With no active network info, code that asks ConnectivityManager for the active network
        // finds none for the rest of the test.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Launches the app from the launcher, as Android does after creating the application. */
    protected SplashScreenActivity launchApp() {
        // Uses the launcher intent from the package manager, so the activity starts with the same
        // action and category a real launch has; setup() runs it through create, start and resume.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return (SplashScreenActivity) Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** Launches the app with a stored push token and opens the home screen once it is started. */
    protected MainActivity launchToHome() throws Exception {
        // Saved before launch so the splash screen already finds a stored token.
        AppUtils.setDeviceToken(context(), "stored-token");
        final SplashScreenActivity splash = launchApp();
        // peek leaves the intent queued, so openStarted below can still consume it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = openStarted(splash, MainActivity.class);
        // Either layout becoming visible shows that the home screen's first request has been
        // answered.
        waitFor(() -> main.mainContent.getVisibility() == View.VISIBLE || main.noDataLayout.getVisibility() == View.VISIBLE);
        return main;
    }

    /** Hands the app's registered service an intent of the given action, as the push host does. */
    protected void deliverToService(Intent intent) {
        intent.setPackage(context().getPackageName());
        // Takes the first service the manifest registers for the intent; get(0) throws if none
        // matches. The service is then started with no flags and start id 1.
        ResolveInfo info = context().getPackageManager().queryIntentServices(intent, 0).get(0);
        try {
            Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next activity that from has started, the way the system would. */
    protected <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be opened only once. A null intent or a different class fails the test before anything
        // is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper, its clock included, until the condition holds (at most 15 s). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time. Each pass moves the looper's clock 100 ms and sleeps 10 ms
        // so background threads can post their replies. Over 15 s that allows up to about 1500
        // passes, or roughly 150 s of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible TextViews below root, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree. Empty TextViews are skipped, and depth-first
        // order over children gives layout order. Buttons are TextViews, so their labels are
        // collected too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @After
    public void resetProcessState() throws Exception {
        // One JVM runs every test, while the app's singletons expect one process per start.
        setStatic(AnalyticsManager.class, "instance", null);
    }

    /**
     * Passing null as the instance makes set write the static field; setAccessible allows private
     * fields.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
