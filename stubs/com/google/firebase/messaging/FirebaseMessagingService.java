// Stand-in for Firebase's messaging service: an Android service whose callbacks the host calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {}

    public void onMessageReceived(RemoteMessage remoteMessage) {}

    public void onDeletedMessages() {}

    public void onMessageSent(String messageId) {}

    public void onSendError(String messageId, Exception exception) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
