// Stand-in for Braze's in-app message manager: knows the activity that Braze's Unity wrapper last
// resumed, until it pauses.
package com.appboy.ui.inappmessage;

import android.app.Activity;

public class AppboyInAppMessageManager {
    private static final AppboyInAppMessageManager INSTANCE = new AppboyInAppMessageManager();
    private Activity activity;

    public static AppboyInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
    }

    public void unregisterInAppMessageManager(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
