/*
 * Drives the compose screen through Robolectric against the host backend and a host media store,
 * covering photo picking, the storage permission, recovery of a saved selection, the title step's
 * theme, length, music and preview tabs, and the request that starts the video job. setUp starts
 * the backend and installs the media store before any screen opens. Tests add photos, grant
 * storage and only then call open, so the picker can load the device's media at startup; without
 * the grant the screen asks for permission and its grid stays empty. Anything that depends on
 * background loading is polled with Backend.runUntil instead of being asserted at once. Lists and
 * grids are measured and laid out by hand on a 480 by 800 area, since no window pass creates their
 * child rows. openTitleStep chains picking and Next, and most of the title-step tests build on it.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import app.ui.util.TimeFormatter;
import app.user.prefs.UserPrefs;
import com.talvelia.ezslidelyshowExp.ui.screens.createMovie.CreateVideoActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.music.MusicController;
import com.talvelia.ezslidelyshowExp.ui.custom.EqualizerBarsDrawable;
import com.talvelia.ezslidelyshowExp.ui.custom.VideoSeekBar;
import com.talvelia.videomaker.TalveliaVideoInfo;
import com.talvelia.videomaker.VideoRequest;
import com.talvelia.videomaker.VideoService;
import com.talvelia.videomaker.timeline2.SourcedClip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.ezslidelyshowExp.ui.screens.permissions.StoragePermissionActivity;
import com.talvelia.videomaker.media.ImageClip;
import host.Backend;
import host.MediaStoreHost;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The compose screen's jobs as a user meets them, with the replacement server and the device's media. */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {
    /**
     * The test's application, cast to the app's own class so the tests can reach its music
     * manager; the pictures folder below is also taken from it.
     */
    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    /**
     * App-specific external Pictures folder: MediaStoreHost.addPhoto writes files here, and clips
     * built in code use the same path prefix.
     */
    private final File pictures = app.getExternalFilesDir("Pictures");
    /**
     * Kept so a test can pause, stop and destroy the activity and then open a new one, as the
     * saved-selection test does.
     */
    private ActivityController<ComposeVideoActivity> controller;
    /**
     * The activity from the latest open(); each call to open replaces it.
     */
    private ComposeVideoActivity screen;

    @Before
    public void setUp() throws Exception {
        // The backend has to be running before a screen opens, because the screens talk to the
        // server and the media host as they start.
        Backend.start();
        MediaStoreHost.install();
    }

    /**
     * Grants both storage permissions to the application. Tests call it before open so the picker
     * finds the permission already held and does not ask for it.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open() {
        // setup() runs create, start and resume, so the screen is in its resumed state when the
        // test gets it.
        controller = Robolectric.buildActivity(ComposeVideoActivity.class).setup();
        screen = controller.get();
        // Drains the main looper so work posted during startup, such as the permission request or
        // the recovery dialog, has run before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        // Looked up on each call because open() can replace the screen.
        return screen.findViewById(R.id.media_grid);
    }

    /** Waits for the grid's cells to show their loaded photos, as the picker binds them. */
    private boolean gridLoaded(int count) {
        // Meant to be polled through runUntil. It returns false until at least count cells exist
        // and each of the first count cells shows its selector. Example: with count 2 and only one
        // cell bound so far, the size check fails and the next poll tries again.
        RecyclerView grid = grid();
        // Measured and laid out on every call because a RecyclerView creates and binds its
        // children only during layout, and nothing else lays it out on the host.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        if (grid.getChildCount() < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (grid.getChildAt(i).findViewById(R.id.selector).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private String title() {
        // The title sits in the action bar's custom view. Tests compare it with the
        // selectImagesCount string formatted with the expected number of picks.
        return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pickerSelectsPhotosUpToThirty() throws Exception {
        MediaStoreHost.addPhoto(pictures, "a.png");
        MediaStoreHost.addPhoto(pictures, "b.png");
        grantStorage();
        open();
        // Both cells must be bound before they are clicked, so the test waits for the grid to
        // finish loading.
        assertTrue(Backend.runUntil(() -> gridLoaded(2)));

        grid().getChildAt(0).performClick();
        grid().getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.selectImagesCount, 2), title());
        // A second click on the same cell deselects it, so the count drops from 2 to 1.
        grid().getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.selectImagesCount, 1), title());

        // One photo is still selected, and 29 more added in code bring the total to 30, the limit
        // the toast below names.
        for (int i = 0; i < 29; i++) {
            screen.onMediaClicked(new ImageClip(pictures + "/more" + i + ".png", 32, 32, 0, new Rect(0, 0, 32, 32)));
        }
        assertEquals(screen.getString(R.string.selectImagesCount, 30), title());
        // Cell 1 was deselected above, so this click asks for a 31st item. The screen refuses it
        // with a toast, and the count stays at 30.
        grid().getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.maxNumOfItemsIsThirty), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.selectImagesCount, 30), title());
    }

    @Test
    public void pickerOnADeviceWithNoMediaSaysSo() {
        // No photos were added, so the media query returns nothing. The empty view is polled until
        // it stops being GONE.
        grantStorage();
        open();
        assertTrue(Backend.runUntil(() -> screen.findViewById(R.id.empty_view).getVisibility() != View.GONE));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void videoLengthsCountHoursPastADay() {
        // 125000 ms is 2 minutes 5 seconds, shown as minutes and seconds with no hours field.
        assertEquals("02:05", TimeFormatter.formatDuration(125000));
        // 25 hours plus 5 seconds is shown with an hours field of 25, so the count does not wrap
        // back to 1 after a day.
        assertEquals("25:00:05", TimeFormatter.formatDuration(TimeUnit.HOURS.toMillis(25) + 5000));
    }

    @Test
    public void storagePermissionIsAskedThenExplainedWhenDenied() {
        // Storage is not granted, so opening the screen requests WRITE_EXTERNAL_STORAGE, and the
        // grid has nothing to show.
        open();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, grid().getAdapter().getItemCount());

        // Simulates the user denying the request by passing back the same request code with
        // PERMISSION_DENIED.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        // getNextStartedActivity removes the intent from the queue, so it is kept here to feed the
        // result back to compose later.
        Intent explanation = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoragePermissionActivity.class.getName(), explanation.getComponent().getClassName());

        // App info opens the system settings above the explanation screen; granted there, coming
        // back closes it with OK and compose stays
        ActivityController<StoragePermissionActivity> explain = Robolectric.buildActivity(StoragePermissionActivity.class, explanation).setup();
        explain.get().findViewById(R.id.app_info).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(explain.get()).getNextStartedActivity().getAction());
        assertFalse(explain.get().isFinishing());
        grantStorage();
        // Granting while the explanation screen is in the background and then resuming it makes
        // the screen check again and finish.
        explain.pause().resume();
        assertTrue(explain.get().isFinishing());
        // Passes the explanation screen's result code back to compose, which must stay open once
        // the permission is held.
        shadowOf(screen).receiveResult(explanation, shadowOf(explain.get()).getResultCode(), null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void savedSelectionIsOfferedAndRestored() throws Exception {
        File photo = MediaStoreHost.addPhoto(pictures, "a.png");
        grantStorage();
        open();
        // Selects the photo in code rather than through the grid, so the test does not have to
        // wait for the grid to load.
        screen.onMediaClicked(new ImageClip(photo.getPath(), 32, 32, 0, new Rect(0, 0, 32, 32)));
        // Taking the screen through pause, stop and destroy stores the selection, which the next
        // screen then offers to restore.
        controller.pause().stop().destroy();

        open();
        // open() already idled the main looper, so the recovery offer is showing by this point.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.doYouWantToRecover), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes only after the restore has run, so the title is checked after it
        // disappears.
        assertTrue(Backend.runUntil(() -> !offer.isShowing()));
        assertEquals(screen.getString(R.string.selectImagesCount, 1), title());
    }
    /** Picks the photos in the grid and goes to the title step, where the server's themes and music load. */
    private void openTitleStep(int photos) throws Exception {
        for (int i = 0; i < photos; i++) {
            MediaStoreHost.addPhoto(pictures, "p" + i + ".png");
        }
        grantStorage();
        open();
        assertTrue(Backend.runUntil(() -> gridLoaded(photos)));
        for (int i = 0; i < photos; i++) {
            grid().getChildAt(i).performClick();
        }
        // Next sits in the action bar's custom view; on the picker it moves the screen on to the
        // title step.
        screen.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();
        assertTrue(Backend.runUntil(() -> screen.getPresenter().isReadyToExport()));
    }

    private void showTab(int tab, int content) {
        // Clicking a tab inflates its content later, so the method polls until the content view
        // can be found.
        screen.findViewById(tab).performClick();
        assertTrue(Backend.runUntil(() -> screen.findViewById(content) != null));
    }

    /** Lays a list or grid out on a phone-sized area, as the window would. */
    private static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void themeTabListsTheServerThemesAndSelectsOne() throws Exception {
        openTitleStep(2);
        RecyclerView themes = laidOut((RecyclerView) screen.findViewById(R.id.theme_list));
        // The backend serves two themes, and the first one shown is Calm.
        assertEquals(2, themes.getAdapter().getItemCount());
        assertEquals("Calm", ((TextView) themes.getChildAt(0).findViewById(R.id.theme_name)).getText().toString());

        themes.getChildAt(1).performClick();
        // The selection and the reload it triggers finish in the background, so both conditions
        // are polled together.
        assertTrue(Backend.runUntil(() -> screen.getPresenter().isReadyToExport()
                && screen.getPresenter().getThemeSelection().getSelectedIndex() == 1));
        assertEquals("Pop", screen.getPresenter().getThemeSelection().getSelectedInfo().getThemeName());
        // Laid out again so that row 1 is rebound and shows its check mark.
        laidOut(themes);
        assertEquals(View.VISIBLE, themes.getChildAt(1).findViewById(R.id.theme_check).getVisibility());
        // The theme image loads on its own, so the test polls, laying the list out afresh on each
        // try.
        assertTrue(Backend.runUntil(() -> ((ImageView) laidOut(themes).getChildAt(1).findViewById(R.id.theme_image)).getDrawable() != null));
    }

    @Test
    public void durationTabSetsTheTargetLength() throws Exception {
        // With five photos, the presenter's length range is 6 to 20 seconds.
        openTitleStep(5);
        showTab(R.id.action_duration, R.id.length_seekbar);
        LengthController length = screen.getPresenter().getDurationControl();
        assertEquals(6, length.getMinLength());
        assertEquals(20, length.getMaxLength());

        screen.findViewById(R.id.length_15sec).performClick();
        assertEquals(15, length.getTargetLength());

        SeekBar seek = screen.findViewById(R.id.length_seekbar);
        // The listener is called directly with fromUser set to true, which is how a user's drag
        // would report it.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 4, true);
        assertEquals(10, length.getTargetLength());

        // 30 seconds is above the maximum of 20, so the target stays at 10 and a toast explains
        // why.
        screen.findViewById(R.id.length_30sec).performClick();
        assertEquals(10, length.getTargetLength());
        assertEquals(screen.getString(R.string.wrong_length_30sec_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSeekBarMadeInCodeDraws() {
        // Built from a context alone, with no XML attributes. The test passes if measuring, layout
        // and drawing into a bitmap throw nothing.
        VideoSeekBar bar = new VideoSeekBar(app);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        bar.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void musicTabSelectsAPopularTrackAndPlaysItsSample() throws Exception {
        openTitleStep(2);
        showTab(R.id.action_music, R.id.popular_music_list);
        MusicController music = screen.getPresenter().getMusicSelection();
        // the selected theme, Calm, names its song, which is the default
        assertEquals("Slow Tide", music.getSongTitle());
        // Registers the first track's file with ShadowMediaPlayer with a 3000 ms duration, so the
        // player can prepare the sample on the host.
        File track = new File(app.getMusicManager().getItem(0).getHandle().getFilePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        ListView popular = laidOut((ListView) screen.findViewById(R.id.popular_music_list));
        assertEquals(2, popular.getCount());
        popular.getChildAt(0).performClick();
        assertTrue(Backend.runUntil(() -> music.getSelectedIndex() == 0 && screen.getPresenter().isReadyToExport()));
        assertEquals("Bright Day", music.getSongTitle());
        // Selecting the track saves its file to the device, and the test checks that the file is
        // there.
        assertTrue(track.exists());
        // the sample plays: the row shows the playing bars
        assertTrue(Backend.runUntil(() -> {
            View row = laidOut(popular).getChildAt(0);
            return row.findViewById(R.id.selection_image_view).isSelected()
                    && ((ImageView) row.findViewById(R.id.state_image_view)).getDrawable() instanceof EqualizerBarsDrawable;
        }));

        // a song the player cannot read ends its load, so the screen may sleep again
        File unreadable = new File(app.getMusicManager().getItem(1).getHandle().getFilePath());
        // Makes preparing the second track's file throw an IOException, so that song's load ends
        // in a failure.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getAbsolutePath()), new IOException("unreadable"));
        laidOut(popular).getChildAt(1).performClick();
        assertTrue(Backend.runUntil(() -> music.getSelectedIndex() == 1 && unreadable.exists()));
        // Once that load has ended, the screen drops the keep-screen-on flag from its window.
        assertTrue(Backend.runUntil(() -> (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0));
    }

    @Test
    public void previewShowsTheFrameAndPlaysTheComposition() throws Exception {
        openTitleStep(2);
        ImageView frame = screen.findViewById(R.id.selected_theme);
        // The theme frame image loads in the background before the play button is tested.
        assertTrue(Backend.runUntil(() -> frame.getDrawable() != null));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play_button).getVisibility());

        // a change of theme, music or length stops the preview, so the loading is left to settle first
        long settled = System.currentTimeMillis() + 2000;
        // Used only as a two-second wait while the backend keeps running; the result is ignored.
        Backend.runUntil(() -> System.currentTimeMillis() > settled);
        screen.findViewById(R.id.play_button).performClick();
        // Advances the main looper's clock by 500 ms so the player view has been added to the
        // preview layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup player = screen.findViewById(R.id.preview_layout);
        assertTrue(player.getChildCount() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.play_button).getVisibility());

        // Tapping the playing preview removes the player and shows the play button again.
        player.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play_button).getVisibility());
    }

    @Test
    public void nextOnTheTitleStepRequestsTheVideo() throws Exception {
        UserPrefs.setUserName("Ann Bee");
        openTitleStep(2);
        // Each call takes one started service off the queue. Draining them here means the next one
        // read comes from this click and not from the loading before it.
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        screen.getActionBar().getCustomView().findViewById(R.id.nextBtn).performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoService.class.getName(), service.getComponent().getClassName());
        // The request travels as JSON in the service intent's DATA extra and is rebuilt here so
        // its fields can be checked.
        VideoRequest request = new VideoRequest(new JSONObject(service.getStringExtra("DATA")));
        assertEquals("Ann Bee's video", request.getUserStory().getTitle());
        // The tags hold the selected theme's name, Calm, in lower case.
        assertEquals("calm", request.getUserStory().getTags());
        assertEquals("Slow Tide", request.getUserStory().getAudioTitle());
        // The target length is kept in seconds, while the request stores the duration in
        // milliseconds.
        assertEquals(TimeUnit.SECONDS.toMillis(screen.getPresenter().getDurationControl().getTargetLength()),
                request.getUserStory().getDuration());
        List<SourcedClip> main = new ArrayList<>();
        // The first video track of the composition holds one clip for each of the two picked
        // photos.
        request.getVideoComposition().getVideoTracks().iterator().next().forEach(main::add);
        assertEquals(2, main.size());
        assertEquals(CreateVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storyPopupDownloadsOrIsDismissed() throws Exception {
        // The nanoTime suffix gives the backend a user id it has not seen, so a downloadable story
        // is offered to that user.
        UserPrefs.setUserId("popup-" + System.nanoTime());
        openTitleStep(1);
        assertTrue(Backend.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((ImageView) popup.findViewById(R.id.cover_image)).getDrawable() != null);

        popup.findViewById(R.id.download).performClick();
        // Download starts VideoService with the story's video info, whose hash id is story1, and
        // opens the progress screen.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoService.class.getName(), service.getComponent().getClassName());
        assertEquals("story1", new TalveliaVideoInfo(new JSONObject(service.getStringExtra("DATA"))).getHashId());
        assertEquals(CreateVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        popup.findViewById(R.id.no_thanks).performClick();
        assertFalse(popup.isShowing());
        // After No thanks the backend stops reporting a downloadable story for this user, which
        // happens in the background and so is polled.
        assertTrue(Backend.runUntil(() -> !Backend.storyFor(UserPrefs.getUserId()).isDownloadableStoryExists()));
    }
}
