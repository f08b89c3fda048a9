/*
 * Starts a job through the app's VideoCreationManager before the progress screen opens, then
 * checks how the screen shows each way the job ends, together with the manager's state. setUp
 * starts the backend and registers an AVC encoder with ShadowMediaCodec whose callback copies each
 * input buffer to its output, so encoding can run on the host. openWhileItRuns builds the screen
 * and polls until it shows the expected ending; the first test uses a photo that no longer exists
 * and ends in a failure dialog, while the second uses a song the server does not have and ends in
 * a retry that fails again.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.createMovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.videomaker.Status;
import com.talvelia.videomaker.TalveliaVideoInfo;
import com.talvelia.videomaker.VideoCreationManager;
import com.talvelia.videomaker.VideoRequest;
import com.talvelia.videomaker.VideoService;
import com.talvelia.videomaker.composition.builder.DefaultCompositionSink;
import com.talvelia.videomaker.composition.builder.TimelineComposer;
import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.project.ProjectMetadata;
import com.talvelia.videomaker.project.VideoSource;
import host.Backend;
import story.model.Story;
import story.model.slideshow.Slideshow;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;

/** The progress screen follows the job VideoService runs, for each way the job can end. */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoTest {
    /**
     * The test's application; its getVideoMaker() supplies the manager the tests drive.
     */
    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    /**
     * The app's external files folder, where the tests place their output and missing input paths.
     */
    private final File dir = app.getExternalFilesDir(null);
    /**
     * The same manager instance the screen follows, so the tests can read its state directly.
     */
    private VideoCreationManager maker;
    private CreateVideoActivity screen;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        maker = app.getVideoMaker();
        // Puts each input buffer through to the output unchanged, so the encoder produces data
        // without a real codec.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1536, 1536, (in, out) -> out.put(in)));
    }

    private Story serverStory() {
        // The nanoTime suffix makes each user id distinct, so every call gets the story the
        // backend serves to a fresh user.
        return Backend.storyFor("p-" + System.nanoTime());
    }

    /** Opens the screen while the job runs, and waits until the screen shows how it ended. */
    private void openWhileItRuns(BooleanSupplier shown) {
        // The job was already started, so the screen attaches to a job that is running and then
        // waits for condition shown.
        screen = Robolectric.buildActivity(CreateVideoActivity.class).setup().get();
        assertTrue(Backend.runUntil(shown));
    }

    @Test
    public void failedJobShowsItsDialogAndCloses() throws Exception {
        // the selected photo is gone from the device
        CroppedMedia missing = new ImageClip(new File(dir, "gone.png").getPath(), 32, 32, 0, new Rect(0, 0, 32, 32));
        ProjectMetadata metadata = new ProjectMetadata();
        metadata.setCoverMedia(missing);
        // The timeline's only item is the missing photo, which makes the job end in FAILED.
        maker.createVideo(app, new VideoRequest(new VideoSource(new File(dir, "vg.mp4").getPath(), 32, 32, 10),
                new TimelineComposer().addItems(Collections.singletonList(missing)).compose(new DefaultCompositionSink(), 1, 1000, 1000),
                metadata, new HashMap<>()));
        openWhileItRuns(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(Status.FAILED, maker.getState());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.dialog_failToSaveForSomeReason), shadowOf(dialog).getMessage().toString());
        // The positive button closes the screen, and the test polls until it is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.runUntil(screen::isFinishing));
    }

    @Test
    public void unreachableSongOffersTryAgainWhichRunsTheJobAgain() throws Exception {
        // The server story's slideshow JSON, with its song path pointed at a file the server does
        // not have.
        JSONObject slideshow = serverStory().getJson().toJsonObject();
        slideshow.getJSONObject("media").put("path", "http://localhost:8089/s3/files/story/missing.m4a");
        maker.createTalvelia(app, new TalveliaVideoInfo(new Slideshow(slideshow), new File(dir, "lb.mp4").getPath(), 32, 32, "story1"));
        openWhileItRuns(() -> screen.findViewById(R.id.try_again_layout).getVisibility() == View.VISIBLE);
        assertEquals(Status.FAILED_NO_INTERNET, maker.getState());

        // Try again restarts the job at once: the state becomes PROCESSING and the retry panel
        // hides.
        screen.findViewById(R.id.try_again_button).performClick();
        assertEquals(Status.PROCESSING, maker.getState());
        assertEquals(View.GONE, screen.findViewById(R.id.try_again_layout).getVisibility());
        // peek leaves the intent queued and confirms that the retry goes through VideoService
        // again.
        Intent again = shadowOf(app).peekNextStartedService();
        assertEquals(VideoService.class.getName(), again.getComponent().getClassName());
        // The song is still unreachable, so the retried job fails the same way and the panel
        // returns.
        assertTrue(Backend.runUntil(() -> maker.getState() == Status.FAILED_NO_INTERNET
                && screen.findViewById(R.id.try_again_layout).getVisibility() == View.VISIBLE));
    }
}
