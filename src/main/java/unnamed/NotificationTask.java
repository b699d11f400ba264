/*
 * Builds and posts a big-picture notification after downloading its image off the main thread.
 * doInBackground fetches the bitmap from the URL given to the constructor, and onPostExecute, on
 * the main thread, passes it to showNotification. The notification opens SplashScreenActivity
 * carrying the raw extras string, and its id comes from the notificationID in the extras or from a
 * random number. On Android O and later it is posted through a high-importance channel with its
 * sound cleared.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.SplashScreenActivity;

import org.json.JSONObject;

public class NotificationTask extends AsyncTask {

    private String title;
    private String text;
    private String imageUrl;
    private Notification notification = null;
    private Context context;
    /**
     * Raw JSON string; it is passed through to the launch intent and also parsed for the
     * notification id.
     */
    private final String extras;

    public NotificationTask(Context context, String title, String text, String url,String extras) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = url;
	    this.extras=extras;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The execute arguments are not used; loadBitmap reads only the imageUrl field.
        return loadBitmap();
    }

    /**
     * Returns null when the URL is malformed or the download fails; decodeStream also yields null
     * for data it cannot decode.
     */
    protected Bitmap loadBitmap(String... urls) {

        HttpURLConnection connection = null;

        try {

            URL url = new URL(this.imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            // Five minutes to connect. No read timeout is set.
            connection.setConnectTimeout(300000);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // Releases the connection and its stream whether the download worked or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
	// The cast holds because doInBackground returns either a Bitmap or null.
	showNotification((Bitmap)o);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void showNotification(Bitmap bitmap) {
        try {

            Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_icon);

            Intent launchIntent = new Intent(context, SplashScreenActivity.class);
	    launchIntent.putExtra("bundle", extras);
            // CLEAR_TOP with SINGLE_TOP brings an existing SplashScreenActivity to the top,
            // clearing activities above it, and hands it the intent instead of creating a new one.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    int notificationId=0;
	    // extras must be a JSON string. A missing, blank or non-numeric notificationID falls back
	    // to a random id in 0..499.
	    if(new JSONObject(extras).optString("notificationID").matches("\\d{1,9}"))
            notificationId=Integer.parseInt(new JSONObject(extras).getString("notificationID"));
	    else
	    notificationId=new Random().nextInt(500);	

            // The notification id doubles as the request code, so each id keeps its own
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras when an id repeats. For
            // example, two pushes with notificationID 7 share one PendingIntent and the second
            // one's extras win.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder;
            NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Every notification goes to the same fixed channel, which is created or
                // registered again on each post.
                String ChannelId="channel_01";
                NotificationChannel notificationChannel = new NotificationChannel(ChannelId,title,NotificationManager.IMPORTANCE_HIGH);
                // On O and later the sound comes from the channel, which is set to none here; the
                // defaults set below only affect older versions.
                notificationChannel.setSound(null,null);
                notificationManager.createNotificationChannel(notificationChannel);
                builder= new Notification.Builder(context).setContentTitle(title)
                        .setContentText(text).setSmallIcon(R.drawable.app_icon).setContentIntent(pendingIntent)

                        .setLargeIcon(logo).setAutoCancel(true).setChannelId(ChannelId)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(this.text));
                notification = builder.build();

            } else {
                // Below O no content text is set; the message appears only as the big-picture
                // summary.
                builder = new Notification.Builder(context)
                        .setContentTitle(title).setSmallIcon(R.drawable.app_icon)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(logo)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(this.text));

                notification = builder.build();
            }

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // Reusing a notification id replaces the earlier notification with that id.
            notificationManager.notify(notificationId, notification);

        } catch (Exception e) {
            // Any failure, such as extras that are not valid JSON, is logged and no notification
            // is posted.
            e.printStackTrace();
        }
    }
}
