// Stand-in for Braze's push receiver; this stand-in sends it nothing.
package com.appboy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BrazePushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}
}
