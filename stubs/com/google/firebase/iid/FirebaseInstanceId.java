// Stand-in for Firebase instance id, which needs Google's servers: the instance's push token is
// made here, and deleting the instance id drops it so that the next getToken makes a new one.
// Deleting blocks, so like the real call it is refused on the main thread.
package com.google.firebase.iid;

import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Made at once as a random UUID; Firebase's getToken may give null before one is
            // issued.
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IOException("MAIN_THREAD");
        token = null;
    }
}
