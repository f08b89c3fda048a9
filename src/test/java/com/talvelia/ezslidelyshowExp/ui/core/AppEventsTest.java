/*
 * Drives what the app does outside its screens under Robolectric: the crash handler, the
 * push-message receivers and the video render service's notifications. Before each test the local
 * server starts, a new crash handler is installed and StoragePermissionActivity is shown.
 * toBackground pauses and stops that screen, so crash and push cases are checked in the foreground
 * first and then in the background. Notifications are read by id from the shadow
 * NotificationManager: 2 for the crash, 6 for the push and 1 for the render.
 */
package com.talvelia.ezslidelyshowExp.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ComposeVideoActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.permissions.StoragePermissionActivity;
import com.talvelia.videomaker.Status;
import com.talvelia.videomaker.TalveliaVideoInfo;
import com.talvelia.videomaker.VideoCreationManager;
import com.talvelia.videomaker.VideoExportTest;
import com.talvelia.videomaker.VideoService;
import host.Backend;
import story.model.Story;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaCodec;

/** What the app does outside its screens: crash recovery, push messages and the render notifications. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ActivityController<StoragePermissionActivity> shown;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // one app per process: the crash handler the app installs has no earlier app's behind it
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.install(app);
        // a screen of the app is on the display
        shown = Robolectric.buildActivity(StoragePermissionActivity.class).setup();
    }

    private void toBackground() {
        // Pause comes before stop, as the lifecycle requires, and idling the main looper runs
        // anything those transitions posted before the test goes on.
        shown.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null" instead of throwing, so a wrong
        // notification fails on a plain comparison.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void crashInTheForegroundReopensComposeAndInTheBackgroundNotifies() {
        // The installed handler is called directly instead of throwing, so the test thread keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // In the foreground the crash reopens ComposeVideoActivity with RECOVER_FROM_CRUSH set,
        // and no notification 2 is posted.
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(ComposeVideoActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getBooleanExtra("RECOVER_FROM_CRUSH", false));
        assertNull(posted(2));

        toBackground();
        // After the screen has gone to the background, the same crash posts notification 2 with
        // the crash text and starts no activity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(app.getString(R.string.notification_app_crush), text(posted(2)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Delivers a push message to the receivers the manifest declares for it, as the system does;
     * the host's own broadcast loses the manifest filter's category.
     */
    private void deliver(Intent message) throws Exception {
        // queryBroadcastReceivers matches the intent against the manifest's filters, category
        // included; each matching receiver is created with its no-arg constructor and called
        // directly.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(message, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, message);
        }
    }

    @Test
    public void pushMessageInTheBackgroundPostsTheSignInNotification() throws Exception {
        // The category and package are the app's own, so the manifest filter matches; type "1"
        // carries a title and a message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("type", "1").putExtra("title", "Come back").putExtra("message", "Your friends made videos");
        deliver(message);
        // While the screen is shown, the push message posts no notification 6.
        assertNull(posted(6));

        toBackground();
        deliver(message);
        assertEquals("Come back", title(posted(6)));
        assertEquals("Your friends made videos", text(posted(6)));
    }

    @Test
    public void renderServiceShowsProgressThenCompletion() throws Exception {
        // Registers a fake AVC encoder with 1536-byte input and output buffers that copies its
        // input straight to its output, so the render can run without a real codec.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1536, 1536, (in, out) -> out.put(in)));
        File dir = app.getExternalFilesDir(null);
        // The song file is named in the URL-derived form that FileCacheTest checks and is placed
        // in the external files folder before the render starts.
        VideoExportTest.registerSong(new File(dir, "httplocalhost8089s3filesstorysong.m4a"), new byte[16000], 8000);
        // nanoTime gives each run its own story name.
        Story story = Backend.storyFor("n-" + System.nanoTime());
        VideoCreationManager maker = app.getVideoMaker();
        toBackground();

        maker.createTalvelia(app, new TalveliaVideoInfo(story.getJson(), new File(dir, "lb.mp4").getPath(), 32, 32, story.getHashId()));
        // The service is built from the intent that createTalvelia started, and startCommand then
        // delivers it.
        ServiceController<VideoService> service = Robolectric.buildService(VideoService.class, shadowOf(app).getNextStartedService()).create();
        service.startCommand(0, 1);
        // The first foreground notification carries the duration title while the render runs.
        assertTrue(Backend.runUntil(() -> shadowOf(service.get()).getLastForegroundNotification() != null));
        assertEquals(app.getString(R.string.notification_video_create_duration_title),
                title(shadowOf(service.get()).getLastForegroundNotification()));

        // Both conditions are polled together, so the check waits until the state is FINISHED and
        // notification 1 already shows the complete title.
        assertTrue(Backend.runUntil(() -> maker.getState() == Status.FINISHED && posted(1) != null
                && title(posted(1)).equals(app.getString(R.string.notification_video_create_complete_title))));
        assertEquals(app.getString(R.string.notification_video_create_complete), text(posted(1)));

        // a progress refresh that was already running when creation ended neither replaces the
        // completion nor comes back
        service.get().run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.notification_video_create_complete_title), title(posted(1)));
    }
}
