// Stand-in for Unity's player (the engine is not part of this build): only the current activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
