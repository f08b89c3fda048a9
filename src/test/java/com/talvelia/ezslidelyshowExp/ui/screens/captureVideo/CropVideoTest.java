package com.talvelia.ezslidelyshowExp.ui.screens.captureVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ui.BundleHelper;
import app.ui.SourceType;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.videomaker.decode.FrameProvider;
import com.talvelia.videomaker.media.VideoClip;
import host.Backend;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeoutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The crop screen on the host: its cover comes from the video's first frame and OK returns the
 * trimmed clip. The host's decoder draws no picture, so the frame strip ends in the timeout dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CropVideoTest {
    private CropVideoActivity screen;
    private File video;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[64]);
        // the host's media data for this file: a first frame, and one video track for the decoder
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0,
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        DataSource.setFileDescriptorTransform((fd, offset) -> video.getPath());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat("video/avc", 40, 72), new byte[64]);
    }

    private VideoClip clip(long durationUs) {
        return new VideoClip(video.getPath(), 40, 72, 0, new Rect(0, 0, 40, 72), 0, durationUs);
    }

    private void open(VideoClip clip) {
        Bundle extras = new Bundle();
        BundleHelper.put(RuntimeEnvironment.getApplication(), extras, SourceType.VIDEO_FILE, clip);
        screen = Robolectric.buildActivity(CropVideoActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void okReturnsTheClipTrimmedToSixSecondsWithItsCover() {
        open(clip(10000000L));
        assertTrue(Backend.runUntil(() -> ((ImageView) screen.findViewById(R.id.cover_image)).getDrawable() != null));
        assertEquals(View.GONE, screen.findViewById(R.id.ok_button_cover).getVisibility());

        screen.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        VideoClip trimmed = (VideoClip) BundleHelper.get(screen, shadowOf(screen).getResultIntent().getExtras(), SourceType.VIDEO_FILE);
        assertEquals(video.getPath(), trimmed.getFilePath());
        assertEquals(6000000L, trimmed.getDuration());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void frameThatCannotBeDecodedShowsTheErrorAndCloses() {
        open(clip(4200000L));
        assertTrue(Backend.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.unsupported_media_msg), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        assertTrue(Backend.runUntil(screen::isFinishing));
    }

    @Test
    public void stripFramesOpenTheClipAgainAfterEachBatchReleasedIt() {
        // the strip releases its frame source whenever a batch of frames has loaded, and later
        // misses ask it again: they decode, or time out into the dialog, and fail in no other way
        FrameProvider frames = new FrameProvider(clip(4200000L), 40, 72);
        frames.release();
        try {
            frames.getFrame(1400000L);
        } catch (TimeoutException hostDecoderDrawsNothing) {
        } finally {
            frames.release();
        }
    }
}
