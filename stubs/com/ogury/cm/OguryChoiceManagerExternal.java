// Stand-in for Ogury's consent manager (the ad network is not served): logs the consent it is given.
package com.ogury.cm;

import android.util.Log;

public class OguryChoiceManagerExternal {
    public static void setConsent(boolean consent, String framework) {
        Log.i("Ogury", "setConsent: " + consent + ", " + framework);
    }
}
