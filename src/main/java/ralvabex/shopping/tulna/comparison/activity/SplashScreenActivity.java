/*
 * Starts the app: on creation it records a screen view, saves any notification payload from the
 * launch intent, and, when a network is up and a device token is stored, builds a RequestModel
 * from device and package details and passes it to HomeRequest. With no network it shows a retry
 * dialog whose button runs the same checks again, and reopens the dialog while the network is
 * still missing. requestModel and currentActivity are static, so sendDeviceDetails uses the
 * activity from the latest onCreate. Pausing or destroying the screen calls
 * AppUtils.dismissDialog.
 */
package ralvabex.shopping.tulna.comparison.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import ralvabex.shopping.tulna.comparison.model.RequestModel;

import unnamed.AppConstants;
import unnamed.AppUtils;
import io.fabric.sdk.android.Fabric;
import unnamed.HomeRequest;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Replaced on each sendDeviceDetails call, so it holds only the last request built.
     */
    public static RequestModel requestModel;
    /**
     * Set in onCreate and read by sendDeviceDetails; being static, it points at the most recently
     * created instance.
     */
    public static SplashScreenActivity currentActivity;

    /**
     * Returns without doing anything when activity is null. setCancelable(false) stops back
     * presses and outside touches from closing the dialog, so Retry is its only exit.
     */
    public static void showRetryDialog(final Activity activity, String title, String message) {
        if (activity != null) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.row_dialogue_notify);
            dialog.setCancelable(false);

            final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
            btnSubmit.setText("Retry");

            final TextView txtMessageTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtMessageTitle.setText(title);

            final TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            txtMessage.setText(message);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                    // Repeats the onCreate decision: a non-blank token sends device details, and
                    // no network opens a new dialog, which can happen any number of times.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        if (AppUtils.getDeviceToken(activity).trim().length() > 0) {
                            sendDeviceDetails(activity);
                        } else {
                            // A blocking call, refused on the main thread. Failure is only
                            // logged, and the dialog has already been dismissed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FirebaseInstanceId.getInstance().deleteInstanceId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            // The token is read again right after the thread starts, and
                            // AppConstants.deviceToken is set only when that second read is
                            // non-blank.
                            if (AppUtils.getDeviceToken(activity).trim().length() > 0) {
                                AppConstants.deviceToken = FirebaseInstanceId.getInstance().getToken();
                            }
                        }
                    } else {
                        showRetryDialog(activity, AppConstants.appTitle, AppConstants.noInternetMessage);
                    }
                }
            });
            // Dialog spans 93% of the screen width
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            // For a display 1080 px wide: 1080 - 75.6 = 1004.4, cast down to 1004.
            lp.width = (int) (width - 0.07 * width);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            // Showing a dialog on a finishing activity fails when its window is attached, so show
            // is skipped in that case.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Fills a new RequestModel with ANDROID_ID, OS release, device model, stored token and app
     * version name. It passes currentActivity to HomeRequest rather than context, so an onCreate
     * must have run first.
     */
    public static void sendDeviceDetails(Context context) {
        requestModel = new RequestModel();
        requestModel.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        requestModel.setDeviceVersion(Build.VERSION.RELEASE);
        requestModel.setDeviceName(Build.MODEL);
        requestModel.setDeviceToken(AppUtils.getDeviceToken(context));
        try {

            // If this lookup throws, the trace is printed, the app version stays null, and the
            // request is still sent.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                requestModel.setAppVersion(pInfo.versionName);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new HomeRequest(currentActivity, requestModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this,
                new Crashlytics());
        // Flags are set before setContentView, so the layout is inflated into a window that is
        // already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // Must come before sendDeviceDetails below, which reads this field.
        currentActivity = SplashScreenActivity.this;

        // MyApplication.getInstance is filled in the Application's onCreate, which runs before any
        // activity is created.
        MyApplication.getInstance().trackScreen("SplashScreenActivity");
        try {
            // A "bundle" string extra is stored as notification data and sets the from-notification
            // flag. Any exception while reading it clears the flag.
            if (getIntent().getStringExtra("bundle") != null) {
                AppUtils.setNotificationData(SplashScreenActivity.this, getIntent().getExtras().getString("bundle"));
                AppUtils.setFromNotification(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.setFromNotification(this, false);
        }
        // Three outcomes: no network shows the retry dialog, a non-blank token sends device
        // details, and a blank token only clears the instance id.
        if (AppUtils.isNetworkAvailable(SplashScreenActivity.this)) {
            if (AppUtils.getDeviceToken(SplashScreenActivity.this).trim().length() > 0) {
                sendDeviceDetails(SplashScreenActivity.this);
            } else {

                // When no token is stored, the instance id is cleared and nothing is sent on this
                // path. The deletion blocks, so it runs off the main thread, which refuses it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            showRetryDialog(SplashScreenActivity.this, AppConstants.appTitle, AppConstants.noInternetMessage);
        }

    }

    @Override
    public void onDestroy() {
        // The same call runs in onPause too, so whatever dialog AppUtils tracks is closed whenever
        // this screen leaves the foreground.
        AppUtils.dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppUtils.dismissDialog();
        super.onPause();
    }
}
