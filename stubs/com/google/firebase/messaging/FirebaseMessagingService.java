// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the service can't be reached here): a plain
// android Service whose subclass gets messages through onMessageReceived and tokens through onNewToken, called
// directly by whoever delivers them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
