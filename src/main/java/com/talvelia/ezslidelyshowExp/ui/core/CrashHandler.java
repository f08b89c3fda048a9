package com.talvelia.ezslidelyshowExp.ui.core;

import android.content.Intent;

import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ComposeVideoActivity;

import d.c.b.log.Logger;
import notifications.NotificationHelper;

/**
 * Crash handler installed as the default uncaught exception handler.
 * It logs the crash and either shows a crash notification or reopens
 * the compose screen, then passes the crash on to the previous handler.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private VGApp app;
    
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Capturing the current default handler before replacing it lets crashes still reach it
     * afterwards. Each call to install() chains one more handler.
     */
    private CrashHandler(VGApp app) {
        this.app = app;

        // Setup handler for uncaught exceptions.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Install instance of this class as the default crash handler in case
     * the application crashes.
     * 
     * @param app context in which crash should be handled
     */
    public static void install(VGApp app) {
        new CrashHandler(app);
    }

    /**
     * Opens the compose screen flagged to recover from the crash.
     */
    private void startRecoveryActivity() {
        // Open compose activity
        Intent intent = new Intent(app, ComposeVideoActivity.class);
        intent.putExtra("RECOVER_FROM_CRUSH", true);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        app.startActivity(intent);
    }

    /**
     * Shows a notification about the crash.
     *
     */
    private void showErrorReport() {
        NotificationHelper.INSTANCE.notifyAppCrash(app);
    }
    
    public void handleCrash() {
        // Uses the running flag that VGApp's foreground and background listeners set.
        if (app.isRunning()) {
            showErrorReport();
        } else {
            startRecoveryActivity();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The app-specific handling runs before the previous handler, which runs even when that
        // handling fails. Passing the crash on may end the process.
        try {
            Logger.logError("ShowExUncaughtExceptionHandler", ex);
            ex.printStackTrace();
            handleCrash();
        } catch (Exception e) {
            // Only Exception is caught here; an Error thrown while handling is not.
            Logger.logError("ShowExUncaughtExceptionHandler", e);
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
