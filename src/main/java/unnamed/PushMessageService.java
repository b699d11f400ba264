/*
 * Handles each incoming Firebase message by handing its title, message and image data fields, plus
 * the whole data map as a JSON string, to a NotificationTask, which is run with the image value as
 * its argument.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a push message into a notification; its data travels on as the notification's extras.
 */
public class PushMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        new NotificationTask(this, data.get("title"), data.get("message"), data.get("image"),
                new JSONObject(data).toString()).execute(new String[]{data.get("image")});
    }
}
