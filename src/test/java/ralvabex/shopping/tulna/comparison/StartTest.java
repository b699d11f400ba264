package ralvabex.shopping.tulna.comparison;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import unnamed.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void offlineStartShowsRetryDialog() throws Exception {
        goOffline();
        SplashScreenActivity splash = launchApp();
        Dialog dialog = latestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(AppConstants.noInternetMessage, ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("Retry", ((Button) dialog.findViewById(R.id.btnSubmit)).getText().toString());
        assertTrue(splash.getApplication() instanceof MyApplication);
    }
}
