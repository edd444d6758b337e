// Stand-in for Firebase Cloud Messaging (a real token needs Google's servers): the token is a random
// one made for this install, the same on every call in a process; like the real one, it fails with
// no network.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        NetworkInfo network = ActivityThread.currentApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        Log.i("FirebaseMessaging", "getToken: " + token);
        return Tasks.forResult(token);
    }
}
