package com.facebook.messenger;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Facebook Messenger SDK's MessengerUtils (Messenger is an outside service): it
 * logs what it was asked to share.
 */
public class MessengerUtils {
    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Log.i("MessengerUtils", "share to Messenger: " + params.uri + " (" + params.mimeType + ")");
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        Log.i("MessengerUtils", "reply to Messenger: " + params.uri + " (" + params.mimeType + ")");
    }
}
