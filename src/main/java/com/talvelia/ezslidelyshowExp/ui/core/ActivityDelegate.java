/*
 * Receives the lifecycle calls that BaseActivity forwards after its own super calls. Every hook
 * does nothing except onResume, which reports the app as active to the Facebook app-events logger.
 */
package com.talvelia.ezslidelyshowExp.ui.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * A delegate that provides callbacks for activity lifecycle events
 *
 */
public class ActivityDelegate {
    ActivityDelegate(Activity activity) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {

    }

    public void onPause(Activity activity) {

    }

    /**
     * Runs on every resume of any BaseActivity subclass.
     */
    public void onResume(Activity activity) {
        AppEventsLogger.activateApp(activity.getApplication());
    }

    public void onStart() {

    }

    public void onStop() {

    }
}
