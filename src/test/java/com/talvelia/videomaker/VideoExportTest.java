/*
 * Runs whole exports end to end: a job is handed to the app's VideoCreationManager, the tests poll
 * its state until it leaves PROCESSING, then check the output file's size, the render progress and
 * the share screen it opens. The static helpers set up Robolectric's codec and extractor shadows
 * so the media pipeline runs without real encoding. VideoPartsTest calls registerCodecs and
 * registerSong too, with its own buffer size and sample rate. setUp starts Backend and registers
 * 512-byte audio buffers before each test.
 */
package com.talvelia.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaFormat;

import app.user.model.UserProfile;
import app.user.prefs.UserPrefs;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.ezslidelyshowExp.ui.screens.shareMovie.ShareLookbackActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.shareMovie.ShareVideoActivity;
import com.talvelia.videomaker.composition.builder.DefaultCompositionSink;
import com.talvelia.videomaker.composition.builder.TimelineComposer;
import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.project.ProjectMetadata;
import com.talvelia.videomaker.project.VideoSource;
import d.c.b.intent.BundleIntent;
import host.Backend;
import story.model.Story;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Both exports, run by VideoService as VideoCreationManager starts it, on the host's pass-through codecs. */
@RunWith(RobolectricTestRunner.class)
public class VideoExportTest {
    static final int SIZE = 32;
    /**
     * A YUV 4:2:0 frame is a full luma plane plus two quarter-size chroma planes: 32*32*3/2 = 1536
     * bytes.
     */
    static final int FRAME_BYTES = SIZE * SIZE * 3 / 2;
    /** One second of 8 kHz mono 16-bit sound. */
    static final int SECOND_OF_SOUND = 16000;

    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    private VideoCreationManager maker;
    private File dir;

    /** The host's codecs pass bytes through; the video encoder takes whole frames. */
    static void registerCodecs(int audioBufferBytes) {
        // Input and output buffers hold exactly one frame, and each buffer is copied unchanged, so
        // the muxed file's size is the sum of the raw samples.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
        // The audio buffer size is the caller's choice, 512 here and 300 in VideoPartsTest, so it
        // sets how finely the sound is chunked.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(audioBufferBytes, audioBufferBytes, (in, out) -> out.put(in)));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(audioBufferBytes, audioBufferBytes, (in, out) -> out.put(in)));
    }

    /** Gives the host's media extractor the samples, at the given rate, as the file's sound. */
    public static void registerSong(File file, byte[] samples, int sampleRate) {
        // Mono at the given rate; the duration is always set to one second in microseconds,
        // whatever the number of samples.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, 1);
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        // Registered under the absolute path, so the extractor gets these samples when the app
        // opens that same path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, samples);
    }

    static File photo(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank PNG at full quality; only the image's size matters to the render.
            Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserPrefs.setUserId("7");
        // 512-byte audio buffers for every export in this class.
        registerCodecs(512);
        maker = app.getVideoMaker();
        dir = app.getExternalFilesDir(null);
    }

    private VideoRequest photoRequest(int photos, File output) throws IOException {
        File song = new File(dir, "song.m4a");
        // The file itself only needs to exist; the samples the extractor gives come from
        // registerSong.
        Files.write(song.toPath(), new byte[SECOND_OF_SOUND]);
        registerSong(song, new byte[SECOND_OF_SOUND], 8000);
        List<CroppedMedia> clips = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            // Crop covers the whole photo with no rotation.
            clips.add(new ImageClip(photo(dir, "p" + i + ".png").getPath(), SIZE, SIZE, 0, new Rect(0, 0, SIZE, SIZE)));
        }
        TimelineComposer composer = new TimelineComposer()
                .setAudio(new TimedFile(song.getPath(), 0, 1000000L))
                .addItems(clips);
        ProjectMetadata metadata = new ProjectMetadata();
        metadata.setAudio("Bright Day", "Test Band");
        metadata.setTags("pop");
        metadata.setTitle("Ann's video");
        metadata.setCoverMedia(clips.get(0));
        // One second per photo, in milliseconds, matching the 1000 ms slots passed to compose.
        metadata.setDuration(photos * 1000L);
        metadata.setPublic(true);
        // Output of SIZE by SIZE at 10 frames a second, the rate the file-size check below uses.
        return new VideoRequest(new VideoSource(output.getPath(), SIZE, SIZE, 10),
                composer.compose(new DefaultCompositionSink(), photos, 1000, 1000), metadata, new HashMap<>());
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void photoVideoIsMuxedWithItsSongAndPublished() throws Exception {
        File output = new File(dir, "out.mp4");
        maker.createVideo(app, photoRequest(2, output));
        // Waits until the job leaves PROCESSING; the asserts below then tell FINISHED apart from a
        // failure.
        assertTrue(Backend.runUntil(() -> maker.getState() != Status.PROCESSING));

        assertEquals(Status.FINISHED, maker.getState());
        // raw samples of both tracks: 2 s of frames at 10 fps and 2 s of sound
        assertEquals(20 * FRAME_BYTES + 2 * SECOND_OF_SOUND, output.length());
        assertEquals(1f, maker.getRenderProgress(), 0.001f);

        // The share screen is started from the activity passed in; nextStarted reads the
        // application's record.
        maker.openShareScreen(Robolectric.buildActivity(Activity.class).get());
        Intent share = nextStarted();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the uploaded profile, and its page must include the video's
        // title in its JSON.
        UserProfile shared = new BundleIntent(share).getParcelable();
        try (InputStream in = new URL(shared.getPageUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"title\":\"Ann's video\""));
        }
    }

    @Test
    public void cancelMidRenderEndsCanceledWithoutAFile() throws Exception {
        File output = new File(dir, "long.mp4");
        maker.createVideo(app, photoRequest(30, output));
        // Thirty photos give a 30 s video, so waiting for more than 10% progress lands the cancel
        // in the middle of the render.
        assertTrue(Backend.runUntil(() -> maker.getRenderProgress() > 0.1f));
        maker.cancel();
        assertTrue(Backend.runUntil(() -> maker.getState() != Status.PROCESSING));

        assertEquals(Status.CANCELED, maker.getState());
        assertFalse(output.exists());
        // No file starting with tmp may be left behind in the export folder after a cancel.
        assertEquals(0, dir.listFiles((d, name) -> name.startsWith("tmp")).length);

        // the next job is shown as in progress as soon as it is asked for, not as the last one ended
        maker.createVideo(app, photoRequest(1, new File(dir, "next.mp4")));
        assertEquals(Status.PROCESSING, maker.getState());
    }

    @Test
    public void slideshowFromTheServerIsRendered() throws Exception {
        // A unique hash id per run, so the story is created fresh for this test.
        Story story = Backend.storyFor("lb-" + System.nanoTime());
        File output = new File(dir, "story.mp4");
        // the song is downloaded next to the output, named after its URL
        registerSong(new File(dir, "httplocalhost8089s3filesstorysong.m4a"), new byte[SECOND_OF_SOUND], 8000);

        // The JSON-driven slideshow export, which opens the lookback share screen instead of the
        // video one.
        maker.createTalvelia(app, new TalveliaVideoInfo(story.getJson(), output.getPath(), SIZE, SIZE, story.getHashId()));
        assertTrue(Backend.runUntil(() -> maker.getState() != Status.PROCESSING));

        assertEquals(Status.FINISHED, maker.getState());
        // At least 30 frames' worth of bytes are expected from the story's render.
        assertTrue(output.length() > 30 * FRAME_BYTES);
        maker.openShareScreen(Robolectric.buildActivity(Activity.class).get());
        assertEquals(ShareLookbackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
