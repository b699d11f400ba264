/*
 * Tests the start path from the splash screen to the home screen against the stub server. The
 * cases covered are an offline start with its retry dialog, and a first start that waits for the
 * token event, registers the token and moves on. Also covered are clearing of the instance id,
 * home data, and the update-required and timeout dialogs. messageOf reads the app's dialog layout,
 * in which txtMessage holds the text and btnSubmit the single action.
 */
package ralvabex.shopping.tulna.comparison;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.util.List;

import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import unnamed.AppConstants;
import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void offlineStartShowsRetryDialog() throws Exception {
        goOffline();
        SplashScreenActivity splash = launchApp();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AppConstants.noInternetMessage, messageOf(dialog));
        assertEquals("Retry", ((Button) dialog.findViewById(R.id.btnSubmit)).getText().toString());
        assertTrue(splash.getApplication() instanceof MyApplication);
    }

    @Test
    public void firstStartRegistersTheTokenThePushHostHandsOver() throws Exception {
        final SplashScreenActivity splash = launchApp();
        waitFor(() -> true);
        // Without a stored token and before the token event, the splash must not start any
        // activity yet.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        deliverToService(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        String token = AppUtils.getDeviceToken(splash);
        assertFalse(token.isEmpty());
        // The server keys tokens by device id, so this shows that the app sent DEVICE_ID along
        // with the token it stored.
        assertEquals(token, server.deviceToken(DEVICE_ID));
        openStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startAndRetryWithoutAStoredTokenClearTheInstanceId() throws Exception {
        final FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        // The token is captured before launch. The launch must clear the instance id, so that a
        // different token appears.
        final String first = instance.getToken();
        launchApp();
        waitFor(() -> !first.equals(instance.getToken()));

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        goOffline();
        launchApp();
        // Read after the offline launch. The retry, made with the network restored, must change
        // the token again.
        final String second = instance.getToken();
        shadowOf(cm).setActiveNetworkInfo(online);
        latestDialog().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !second.equals(instance.getToken()));
    }

    @Test
    public void homeShowsTheCataloguesCategoriesAndHomeData() throws Exception {
        final MainActivity main = launchToHome();
        final RecyclerView bestSellers = main.findViewById(R.id.rcListBestSeller);
        waitFor(() -> bestSellers.getAdapter() != null && bestSellers.getChildCount() > 0);
        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mobiles"));
        assertTrue(texts.toString(), texts.contains("Samsung Galaxy M34 5G"));
        // Exactly five best sellers must arrive and be bound to the list.
        assertEquals(5, bestSellers.getAdapter().getItemCount());
    }

    @Test
    public void updateRequiredAnswerOffersTheSplashAgain() throws Exception {
        // With minimum version 2.0 the server answers update-required when the app's version
        // compares lower. The dialog's button must then start the splash again.
        server.setMinAppVersion("2.0");
        AppUtils.setDeviceToken(context(), "stored-token");
        final SplashScreenActivity splash = launchApp();
        waitFor(() -> latestDialog() != null);
        assertTrue(messageOf(latestDialog()).length() > 0);
        latestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyAnswerShowsTheTimeoutMessage() throws Exception {
        server.emptyNextResponse();
        // A stored token lets the splash call the server at once, so the emptied answer is the one
        // it reads and it maps to the timeout message.
        AppUtils.setDeviceToken(context(), "stored-token");
        launchApp();
        waitFor(() -> latestDialog() != null);
        assertEquals(AppConstants.timeoutMessage, messageOf(latestDialog()));
    }
}
