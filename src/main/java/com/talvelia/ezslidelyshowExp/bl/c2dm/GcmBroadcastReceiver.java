/*
 * Shows a sign-in notification for an incoming broadcast, but only while the app reports it is
 * running and the "type" extra is "1". The title and message extras go to NotificationHelper.
 */
package com.talvelia.ezslidelyshowExp.bl.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvelia.ezslidelyshowExp.ui.core.VGApp;

import notifications.NotificationHelper;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        VGApp app = VGApp.from(context);
        // A missing type extra is null, which "1".equals rejects without throwing.
        if (app.isRunning() && "1".equals(type)) {
            String title = intent.getStringExtra("title");
            NotificationHelper.INSTANCE.notifySignIn(context, title, intent.getStringExtra("message"));
        }
    }
}
