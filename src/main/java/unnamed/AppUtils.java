/*
 * Static helpers shared across the app's screens: AES encryption to hex and decryption of request
 * and response strings, three variants of a fixed-width notice dialog, a connectivity check, and
 * small values kept in SharedPreferences. The price bounds, the device token and the AFTOKEN value
 * each live in their own named preference file, while the notification flag and the notification
 * payload live in the default preferences. setNotificationData must run before
 * parseNotificationData can return a model. The static dialog field links showDialogAndFinish to
 * dismissDialog, while the other dialog helpers keep their dialogs local.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;

import org.json.JSONObject;

public class AppUtils {

    /**
     * Holds only the dialog last built by showDialogAndFinish, so that dismissDialog can close it
     * from elsewhere.
     */
    static Dialog dialog;
    /**
     * Set on each successful parseNotificationData call, which also returns this same object.
     */
    private static CategoryModel notificationModel;

    /**
     * Builds the rupee sign from its Unicode escape and encodes and decodes it as UTF-8, which
     * gives back the same string; if UTF-8 were unsupported, the escaped value is returned
     * unchanged.
     */
    public static String getRupeeSymbol(){
        byte[] b;
        String rupee = "\u20b9";
        try {
            b = rupee.getBytes("UTF-8");
            rupee = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return  rupee;
    }

    public static String getAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns a number from 0 to 9998 as a decimal string with no padding, so 42 gives "42" rather
     * than "0042"; each call makes a new Random.
     */
    public static String generateRandomNumber(){
        Random rand = new Random();
        return String.valueOf(rand.nextInt(9999));
    }

    /**
     * Trims the input, encrypts it with AesCipher and hex-encodes the resulting bytes. Any
     * failure, including a null input that fails on trim inside the try, yields an empty string
     * rather than an exception.
     */
    public static String encrypt(String encryptString) {
        String encrypted;
        // Encryption uses the request key and IV while decrypt uses the response pair, so decrypt
        // is not the inverse of this method for the same string.
        AesCipher aesEncryption = new AesCipher(Constants.requestKey, Constants.requestIv);
        try {
            encrypted = AesCipher.bytesToHex(aesEncryption.encrypt(encryptString.trim()));
        } catch (Exception e) {
            encrypted = "";
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Trims the hex input, decrypts it and builds a String with the platform default charset, then
     * trims again to drop surrounding whitespace. On any failure, including a null input, it
     * returns an empty string.
     */
    public static String decrypt(String decryptString) {
        String decrypted = "";
        AesCipher aesEncryption = new AesCipher(Constants.responseKey, Constants.responseIv);
        try {
            decrypted = new String(aesEncryption.decrypt(decryptString.trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted.trim();
    }

    /**
     * Shows a notice that cannot be cancelled, whose OK button closes it and then finishes the
     * activity; a null activity does nothing.
     */
    public static void showDialogAndFinish(final Activity activity, String title, String message) {

        if(activity != null){

            final Dialog shownDialog = new Dialog(activity);
            // Storing the dialog in the static field lets dismissDialog close it without holding a
            // reference to it.
            dialog = shownDialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.row_dialogue_notify);
            // With cancelling turned off, back presses and outside taps do nothing, so the OK
            // button is the only way out.
            dialog.setCancelable(false);
            Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
            btnSubmit.setText("OK");
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
            ((ImageView) dialog.findViewById(R.id.imgicone)).setImageResource(R.drawable.ic_internetconnection);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(message);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses this dialog, not a newer one that the static field may hold by now.
                    if(!activity.isFinishing()){
                        shownDialog.dismiss();
                    }
                    // finish runs even when the dismiss was skipped because the activity is
                    // already finishing.
                    activity.finish();
                }
            });

            Display display = activity.getWindowManager().getDefaultDisplay();

            int width = display.getWidth();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());

            // Leaves a 7% margin across the screen: a display 1080 pixels wide gives 1080 - 75.6 =
            // 1004.4, truncated to 1004.
            lp.width = (int) (width - (width * 0.07));
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(lp);

            // Showing a dialog over a finishing activity can fail with a window error, so the show
            // is skipped in that case.
            if(!activity.isFinishing()){
                dialog.show();
            }

        }
    }

    /**
     * Reads the flag from the default preferences and returns false when it was never written.
     */
    public static Boolean isFromNotification(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("isfrom", false);
    }

    public static void setFromNotification(Context context, boolean fromNotification){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isfrom", fromNotification);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }
    /**
     * Builds the same dialog as showDialogAndFinish, but OK opens SplashScreenActivity without
     * finishing the current activity. This dialog is not stored in the static field, so
     * dismissDialog cannot close it.
     */
    public static void showDialogAndOpenSplash(final Activity activity, String title, String message) {

        if(activity != null){

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.row_dialogue_notify);
            dialog.setCancelable(false);
            Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
            btnSubmit.setText("OK");
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
            ((ImageView) dialog.findViewById(R.id.imgicone)).setImageResource(R.drawable.ic_internetconnection);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(message);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the activity is finishing, a click does nothing at all: it neither
                    // dismisses the dialog nor starts the splash screen.
                    if(dialog != null && !activity.isFinishing()){
                        dialog.dismiss();
                        activity.startActivity(new Intent(activity, SplashScreenActivity.class));
                    }
                }
            });

            Display display = activity.getWindowManager().getDefaultDisplay();

            int width = display.getWidth();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());

            lp.width = (int) (width - (width * 0.07));
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(lp);

            if(!activity.isFinishing()){
                dialog.show();
            }

        }
    }

    /**
     * Builds the same dialog again, but its OK button only dismisses it and the caller's activity
     * stays open.
     */
    public static void showInternetDialog(final Activity activity, String title, String message) {

        if(activity != null){

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.row_dialogue_notify);
            dialog.setCancelable(false);
            Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
            btnSubmit.setText("OK");
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
            ((ImageView) dialog.findViewById(R.id.imgicone)).setImageResource(R.drawable.ic_internetconnection);
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(message);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null && !activity.isFinishing()){
                        dialog.dismiss();
                    }
                }
            });

            Display display = activity.getWindowManager().getDefaultDisplay();

            int width = display.getWidth();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());

            lp.width = (int) (width - (width * 0.07));
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(lp);

            if(!activity.isFinishing()){
                dialog.show();
            }

        }
    }

    /**
     * Reaches only the dialog from the latest showDialogAndFinish call.
     */
    public static void dismissDialog() {
        if(dialog != null){
            dialog.dismiss();
        }

    }

    /**
     * The minimum and maximum prices use separate preference files that each hold one key of the
     * same name; null means the value was never set.
     */
    public static String getMinPrice(Context context) {

        SharedPreferences settings = context.getSharedPreferences("minprice", Context.MODE_PRIVATE);
        return settings.getString("minprice", null);
    }

    public static void setMinPrice(Context context, String price) {
        SharedPreferences settings = context.getSharedPreferences("minprice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("minprice", price);
        editor.commit();
    }

    public static void setMaxPrice(Context context, String price) {
        SharedPreferences settings = context.getSharedPreferences("maxprice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("maxprice", price);
        editor.commit();
    }

    public static String getMaxPrice(Context context) {

        SharedPreferences settings = context.getSharedPreferences("maxprice", Context.MODE_PRIVATE);
        return settings.getString("maxprice", null);
    }

    /**
     * A null token is stored as an empty string, so getDeviceToken cannot tell it apart from a
     * token that was never set.
     */
    public static void setDeviceToken(Context context, String token){
        SharedPreferences settings = context.getSharedPreferences("DEVICETOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (token != null) {
            editor.putString("FCMregId", token);
        } else {
            editor.putString("FCMregId", "");
        }
        editor.commit();

    }

    /**
     * Returns an empty string for a null context, an unset token or a token stored as null.
     */
    public static String getDeviceToken(Context context){
        if(context != null){
            SharedPreferences settings = context.getSharedPreferences("DEVICETOKEN", Context.MODE_PRIVATE);
            if(settings!= null){
                return settings.getString("FCMregId", "");
            }
        }
        return "";
    }

    /**
     * Stores the raw JSON text under NDATA, the key parseNotificationData reads back.
     */
    public static  void setNotificationData(Context context, String data){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("NDATA", data);
        editor.commit();
    }

    /**
     * Parses the stored JSON into a CategoryModel. JSONObject.getString throws when a key is
     * missing, so the method prints the error and returns null if any of the six keys is absent or
     * if nothing was stored, since an empty string is not valid JSON. The id is read from the key
     * spelled notificationID.
     */
    public static CategoryModel parseNotificationData(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String jsonString = preferences.getString("NDATA", "");
            JSONObject jObject = new JSONObject(jsonString);

            String image = jObject.getString("image");
            String title = jObject.getString("title");
            String message = jObject.getString("message");
            String productId = jObject.getString("productId");
            String redirectScreen = jObject.getString("redirectScreen");
            String notificationId = jObject.getString("notificationID");

            notificationModel = new CategoryModel();

            if(image != null) {
                notificationModel.setImage(image);
            }else {
                notificationModel.setImage("");
            }
            if(title != null) {
                notificationModel.setTitle(title);
            }else {
                notificationModel.setTitle("");
            }

            if(message != null) {
                notificationModel.setMessage(message);
            }else {
                notificationModel.setMessage("");
            }

            if(productId != null) {
                notificationModel.setProductId(productId);
            }else {
                notificationModel.setProductId("");
            }
            if(redirectScreen != null) {
                notificationModel.setRedirectScreen(redirectScreen);
            }else {
                notificationModel.setRedirectScreen("");
            }
            if(notificationId != null) {
                notificationModel.setNotificationId(notificationId);
            }else {
                notificationModel.setNotificationId("");
            }

            return notificationModel;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the stored value, or the built-in default string when the AFTOKEN file has no entry.
     */
    public static String getAfToken(Context context){
        SharedPreferences settings = context.getSharedPreferences("AFTOKEN", Context.MODE_PRIVATE);
        return settings.getString("AFTOKEN", "hp/R7xYbycq9wzyGeRwFFbG9mDlL/DgtjY01eeyvUCg=");
    }

    /**
     * True only when an active network exists and reports itself both available and connected;
     * false for a null activity or when there is no active network.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        boolean isAvailable= false;

        if(activity != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected() ) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }
}
