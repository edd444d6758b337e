package com.melravo.unity.appboy

object MetaKey {

    private const val Base = "com.melravo.unity.appboy."

    /**
     * Full key is com.melravo.unity.appboy.DISABLE_DISPLAY_NOTIFICATIONS, read as a boolean.
     */
    const val DisableDisplayNotifications = "${Base}DISABLE_DISPLAY_NOTIFICATIONS"
}
