/*
 * Foreground service that runs one video-creation job per intent on the IntentService worker
 * thread. A progress notification refreshes every two seconds from the manager's render progress.
 * When the job ends, the refresh stops and, if the app is running, the notification is replaced by
 * one for the final state. Intent redelivery hands the intent back if the process dies during a
 * job.
 */
package com.talvelia.videomaker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.ezslidelyshowExp.ui.screens.createMovie.CreateVideoActivity;

public class VideoService extends IntentService implements Runnable {
    private final Handler handler;
    // Cleared under this object's lock when creation ends, so a refresh that is running then
    // neither shows progress nor posts itself again.
    private boolean refreshing;

    public VideoService() {
        super("VideoService");
        setIntentRedelivery(true);
        // The no-argument Handler binds to the constructing thread's Looper, so run executes there
        // while onHandleIntent blocks on the worker thread. That split is why run and the
        // end-of-job block share a lock.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before the first post, so the first refresh finds it true.
        refreshing = true;
        handler.postDelayed(this, 2000);
        NotificationHelper.createNotificationChannels(this);
        // All notifications here use id 1, so each one replaces the last.
        startForeground(1, NotificationHelper.createProgressNotification(this, 0));
        // Blocks until the job finishes, fails or is cancelled.
        getCreationManager().run(this, intent.getExtras());
        stopForeground(true);
        // removeCallbacks drops a refresh that is still queued, and clearing the flag stops one
        // that is already running.
        synchronized (this) {
            refreshing = false;
            handler.removeCallbacks(this);
        }

        // When the app is not running, or the state is CANCELED, nothing is shown;
        // stopForeground(true) has already removed the progress notification.
        if (VGApp.from(this).isRunning()) {
            switch (getCreationManager().getState()) {
                case FINISHED:
                    showFinishedNotification(this, getCreationManager().getBitmap());
                    break;
                case FAILED:
                    showStatusNotification(this, R.string.notification_failToSaveYourTalvelia);
                    break;
                case FAILED_NO_INTERNET:
                    showStatusNotification(this, R.string.dialog_noInternetConnection);
                    break;
            }
        }
    }

    // Refreshes the progress notification every two seconds while rendering.
    @Override
    public synchronized void run() {
        if (!refreshing) {
            return;
        }
        NotificationHelper.showNotification(this, 1,
                NotificationHelper.createProgressNotification(this,
                        Math.round(getCreationManager().getRenderProgress() * 100)));
        handler.postDelayed(this, 2000);
    }

    protected VideoCreationManager getCreationManager() {
        return VGApp.from(this).getVideoMaker();
    }

    private static void showStatusNotification(Context context, int stringId) {
        NotificationHelper.showNotification(context, 1,
                NotificationHelper.createNotification(context,
                        new Intent(context, CreateVideoActivity.class), stringId));
    }

    private static void showFinishedNotification(Context context, Bitmap bitmap) {
        // Scaled to the system large-icon size. A null bitmap, as from the on-device renderer, is
        // passed on unchanged.
        if (bitmap != null) {
            final int w = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            final int h = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        NotificationHelper.showNotification(context, 1,
                NotificationHelper.createCompletionNotification(context,
                        new Intent(context, CreateVideoActivity.class), bitmap));
    }
}
