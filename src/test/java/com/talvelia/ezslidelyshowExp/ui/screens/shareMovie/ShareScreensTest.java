/*
 * Opens the video-share and story-share screens with a UserProfile parcel whose email, photo URL
 * and page URL fields carry the hash id, the local video path and the page, then checks the
 * server-side effect and the share chooser. setUp writes a 16-byte file at the next output path,
 * points the host's external storage at that file's grandparent folder, clears FileProvider's
 * cached roots through reflection so URIs resolve under the new root, and gives the file a 2000 ms
 * duration for ShadowMediaPlayer. sharedStream reads the shared file's URI out of the chooser
 * intent each screen starts.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.shareMovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.api.task.HighlightApi;
import app.user.model.UserProfile;
import app.user.prefs.UserPrefs;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import d.c.b.intent.BundleIntent;
import d.c.c.c2dm.OutputFiles;
import host.Backend;
import story.model.Highlight;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The two share screens: privacy and sharing of a published video, and the downloaded story. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    /**
     * Base URL of the app's API, read from resources; the highlight is created through it.
     */
    private String api;
    private File video;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        api = app.getString(R.string.accessKey_TalveliaApiUrl);
        // Path the app hands out for its next output video; the screens share the file written
        // here.
        video = new File(OutputFiles.nextVideoPath("PhotoReel"));
        // The file's folder may not exist yet, so it is created before the write below.
        video.getParentFile().mkdirs();
        // the host puts public folders under its external storage root, as a phone does, and each
        // test is a new process: FileProvider forgets the roots an earlier test's storage had
        ShadowEnvironment.setExternalStorageDirectory(video.getParentFile().getParentFile().toPath());
        // FileProvider keeps its parsed roots in a static map, and clearing it makes the roots be
        // read again for this test's storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Sixteen zero bytes are enough, because the player is told the file's duration below
        // instead of reading the file.
        Files.write(video.toPath(), new byte[16]);
        // Without this entry ShadowMediaPlayer would not prepare the file; 2000 ms is the duration
        // it reports.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private <A extends Activity> A open(Class<A> screen, String hashId, String pageUrl) {
        UserProfile shared = new UserProfile();
        // These fields are how the shared video reaches the screen: hash id, local video file and
        // page URL.
        shared.setEmail(hashId);
        shared.setPhotoUrl(video.getPath());
        shared.setPageUrl(pageUrl);
        shared.setActive(true);
        Intent intent = new BundleIntent().putParcelable(shared).setClass(app, screen);
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The share buttons may be inflated after setup returns, so the method waits until
        // btnShareOnOther exists.
        assertTrue(Backend.runUntil(() -> activity.findViewById(R.id.btnShareOnOther) != null));
        return activity;
    }

    private static JSONObject stored(String url) throws Exception {
        // Fetches the highlight as the server stores it; try-with-resources closes the stream and
        // the bytes are decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** The chooser the screen started, offering the video as a content URI. */
    private static Uri sharedStream(Activity screen) {
        // Takes the next started activity off the queue, so each share click can be checked only
        // once.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void privacyToggleReachesTheServerAndOtherSharesTheVideo() throws Exception {
        // The same user id goes into the highlight below, so this user owns what the screen shows.
        UserPrefs.setUserId("7");
        // Creates a public highlight on the backend; the builder's other values only fill its
        // required fields.
        Highlight highlight = new HighlightApi(api, app.getString(R.string.accessKey_TalveliaApiKey),
                app.getString(R.string.accessKey_TalveliaApiSecret)).createBuilder()
                .setType("express-android").setUserId("7").setPublic(true).setVideoDuration(1000).setCoverUrl("c")
                .setVideoUrl("v").setAudioTitle("a").setAudioArtist("b").setTags("t").setTitle("x").setDefaultTitle(true).execute();
        ShareVideoActivity screen = open(ShareVideoActivity.class, highlight.getHashId(), highlight.getHighlightUrl());

        screen.findViewById(R.id.btnPrivacy).performClick();
        // Any failure while fetching counts as not yet, so the poll continues until the server
        // shows the highlight as not public.
        assertTrue(Backend.runUntil(() -> {
            try {
                return "false".equals(stored(highlight.getHighlightUrl()).getString("public"));
            } catch (Exception e) {
                return false;
            }
        }));

        screen.findViewById(R.id.btnShareOnOther).performClick();
        Uri stream = sharedStream(screen);
        assertEquals("content", stream.getScheme());
        // The URI comes from the app's FileProvider, whose authority is the package name plus
        // .fileprovider.
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
    }

    @Test
    public void lookbackIsMarkedDownloadedAndShared() throws Exception {
        // A fresh id, so the backend offers this user a downloadable story.
        UserPrefs.setUserId("lb-" + System.nanoTime());
        assertTrue(Backend.storyFor(UserPrefs.getUserId()).isDownloadableStoryExists());

        // The story's hash id is story1, and the empty page URL means the profile carries no page.
        ShareLookbackActivity screen = open(ShareLookbackActivity.class, "story1", "");
        // Opening the screen marks the story as downloaded in the background, so the server then
        // reports none left for this user.
        assertTrue(Backend.runUntil(() -> !Backend.storyFor(UserPrefs.getUserId()).isDownloadableStoryExists()));

        screen.findViewById(R.id.btnShareOnOther).performClick();
        assertEquals("content", sharedStream(screen).getScheme());
    }
}
