/*
 * Handles push-token refreshes. The new token from FirebaseInstanceId is saved through AppUtils
 * before SplashScreenActivity.sendDeviceDetails runs with this service as its context.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;

/**
 * Receives a new push token, stores it and registers the device with it.
 */
public class DeviceTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        AppUtils.setDeviceToken(this, FirebaseInstanceId.getInstance().getToken());
        // Sent through SplashScreenActivity.currentActivity, which moves on to the home screen.
        SplashScreenActivity.sendDeviceDetails(this);
    }
}
