package com.melravo.unity.plugincomposition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A plug-in's part of the launcher activity's lifecycle. Java, so that its Kotlin implementations
 * may take the parameters as nullable or not.
 */
public interface IActivityObserver {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onNewIntent(Activity activity, Intent intent);
}
