// Stand-in for Braze's Unity activity wrapper: logs each lifecycle call and keeps the in-app message
// manager's activity.
package com.appboy.unity;

import android.app.Activity;
import android.content.Intent;

import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.braze.support.BrazeLogger;

public class AppboyUnityActivityWrapper {
    private static final String TAG = BrazeLogger.getBrazeLogTag(AppboyUnityActivityWrapper.class);

    public void onCreateCalled(Activity activity) {
        BrazeLogger.v(TAG, "onCreateCalled " + activity.getLocalClassName());
    }

    public void onStartCalled(Activity activity) {
        BrazeLogger.v(TAG, "onStartCalled " + activity.getLocalClassName());
    }

    public void onResumeCalled(Activity activity) {
        BrazeLogger.v(TAG, "onResumeCalled " + activity.getLocalClassName());
        AppboyInAppMessageManager.getInstance().registerInAppMessageManager(activity);
    }

    public void onPauseCalled(Activity activity) {
        BrazeLogger.v(TAG, "onPauseCalled " + activity.getLocalClassName());
        AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(activity);
    }

    /**
     * This only logs, while Braze's wrapper opens a session on start and closes it on stop.
     */
    public void onStopCalled(Activity activity) {
        BrazeLogger.v(TAG, "onStopCalled " + activity.getLocalClassName());
    }

    public void onNewIntentCalled(Intent intent, Activity activity) {
        BrazeLogger.v(TAG, "onNewIntentCalled " + intent.getExtras());
    }
}
