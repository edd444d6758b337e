package com.melravo.unity.plugincomposition;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * A plug-in's part of the messaging service. Java, so that its Kotlin implementations may take the
 * parameters as nullable or not.
 */
public interface IMessagingObserver {
    void onNewToken(Context context, String token);

    void onMessageReceived(Context context, RemoteMessage remoteMessage);

    void onDeletedMessages(Context context);

    void onMessageSent(Context context, String messageId);

    void onSendError(Context context, String messageId, Exception exception);
}
