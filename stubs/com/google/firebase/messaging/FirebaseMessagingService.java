// Stand-in for Firebase Cloud Messaging (firebase-messaging): the base service that receives push messages.
// The push host can't be had: nothing delivers messages by itself; the platform (or a test) starts the
// service and calls onMessageReceived / onNewToken, as FCM would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
