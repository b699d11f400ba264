/*
 * Tests push notifications and screen tracking under Robolectric. push builds a data-message
 * intent like the push host's and hands it to the app's messaging service, then the tests poll the
 * shadow NotificationManager until a notification with the expected id appears. tap replays the
 * notification's saved content intent into SplashScreenActivity and follows the app to
 * MainActivity. What MainActivity starts next, if anything, shows how the redirectScreen extra was
 * handled. The tracking test reaches the home screen and reads the last two analytics hits.
 */
package ralvabex.shopping.tulna.comparison;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductDetailActivity;
import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.NotificationTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndTrackingTest extends AppTestCase {

    /**
     * Fetched again on each call, so every polling lambda reads the current state of posted
     * notifications.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The push host hands the app's messaging service a data message. */
    private void push(String notificationId, String redirectScreen) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("title", "Price drop");
        message.putExtra("message", "Galaxy M34 is cheaper today");
        message.putExtra("image", server.baseUrl() + "images/P101_1.png");
        message.putExtra("productId", "P101");
        message.putExtra("redirectScreen", redirectScreen);
        // A null id leaves the extra out entirely. The random-id test relies on this to cover a
        // missing key separately from a blank one.
        if (notificationId != null) {
            message.putExtra("notificationID", notificationId);
        }
        deliverToService(message);
    }

    /** Taps the notification and follows the app from the splash screen to the home screen. */
    private MainActivity tap(Notification notification) throws Exception {
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        // A stored token is set before launch because, as StartTest shows, a splash without one
        // waits for the push host's token event before it moves on.
        AppUtils.setDeviceToken(context(), "stored-token");
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // peek leaves the started intent queued, so openStarted can still take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return openStarted(splash, MainActivity.class);
    }

    @Test
    public void pushPostsNotificationWhoseTapOpensTheProduct() throws Exception {
        // The string id "7" is expected back as the int notification id 7, so the service must
        // parse notificationID into the posted id.
        push("7", AppConstants.flagOne);
        waitFor(() -> notifications().getNotification(7) != null);
        Notification notification = notifications().getNotification(7);
        assertEquals("Price drop", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Galaxy M34 is cheaper today", notification.extras.getString(Notification.EXTRA_TEXT));
        // A non-null picture shows that the image URL on the stub server was fetched into the
        // notification.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        MainActivity main = tap(notification);
        // getNextStartedActivity takes the first activity MainActivity started. With flagOne it
        // must be the product page, and it must carry the product id under the key "Productid".
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P101", detail.getStringExtra("Productid"));

        // A task run without arguments posts too.
        new NotificationTask(context(), "Back in stock", "", server.baseUrl() + "images/P102_1.png", "{\"notificationID\":\"9\"}").execute();
        waitFor(() -> notifications().getNotification(9) != null);
    }

    @Test
    public void pushForAnotherScreenOpensOnlyTheHomeScreen() throws Exception {
        // Redirect screen "3" is not flagOne, so the home screen must start nothing further.
        push("8", "3");
        waitFor(() -> notifications().getNotification(8) != null);
        MainActivity main = tap(notifications().getNotification(8));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pushWithoutIdOrWithBlankIdGetsARandomOne() throws Exception {
        // null covers a missing id and " " a blank one. Each round must post exactly one
        // notification, and cancelAll at the end of the round keeps size() counting only the next
        // round's notification.
        for (String notificationId : new String[]{null, " "}) {
            push(notificationId, AppConstants.flagOne);
            waitFor(() -> notifications().size() > 0);
            assertEquals(1, notifications().size());
            int posted = -1;
            // The random id is found by scanning ids 0 to 499, so the test passes only if the id
            // falls in that range.
            for (int id = 0; id < 500; id++) {
                if (notifications().getNotification(id) != null) {
                    posted = id;
                }
            }
            assertTrue(posted >= 0);
            ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }

    @Test
    public void eachScreenIsTrackedByName() throws Exception {
        launchToHome();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context());
        int hits = analytics.dispatchedHits.size();
        // The splash and home screen views are taken to be the last two hits. With 5 hits, for
        // example, these are indexes 3 and 4. "&t" is the hit type and "&cd" the screen name in
        // Measurement Protocol keys.
        Map<String, String> splash = analytics.dispatchedHits.get(hits - 2);
        Map<String, String> home = analytics.dispatchedHits.get(hits - 1);
        assertEquals("screenview", home.get("&t"));
        assertEquals("SplashScreenActivity", splash.get("&cd"));
        assertEquals("MainActivity", home.get("&cd"));
    }
}
