/*
 * The game's launcher activity: hands each lifecycle call to the plug-ins' activity observers.
 */
package com.melravo.unity.plugincomposition

import android.content.Intent
import android.os.Bundle
import com.unity3d.player.UnityPlayerActivity

class PluginCompositionActivity : UnityPlayerActivity() {
    /**
     * Set in onCreate and relied on by every later callback.
     */
    private lateinit var observers: List<IActivityObserver>

    /**
     * Every callback runs the observers after the Unity activity has handled the call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per activity instance, in the manifest's order; a class name that can't be
        // loaded or built throws here and stops onCreate.
        observers = PluginObservers.create(this, PluginObservers.ACTIVITY_OBSERVERS, IActivityObserver::class.java)
        observers.forEach { it.onCreate(this, savedInstanceState) }
    }

    override fun onStart() {
        super.onStart()
        observers.forEach { it.onStart(this) }
    }

    override fun onResume() {
        super.onResume()
        observers.forEach { it.onResume(this) }
    }

    override fun onPause() {
        super.onPause()
        observers.forEach { it.onPause(this) }
    }

    override fun onStop() {
        super.onStop()
        observers.forEach { it.onStop(this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Every observer reads the new intent from the activity.
        setIntent(intent)
        observers.forEach { it.onNewIntent(this, intent) }
    }
}
