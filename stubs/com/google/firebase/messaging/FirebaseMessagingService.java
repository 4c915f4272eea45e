/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. Delivering a message is the
 * host's part: a run or test hands a RemoteMessage to the app's service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
