/*
 * Tests the pieces of the video pipeline on their own: the timeline composition, loading a cropped
 * and rotated photo, playing a sticker zip, RGB to YUV conversion, chunking and fading the song
 * into the encoder, reading clips, failing song downloads, releasing a waiting slide hand-over,
 * and the saved job state. The tests share no state except the application context and its cache
 * folder. The audio tests reuse VideoExportTest's codec and extractor registration, so the shadow
 * codecs pass bytes through unchanged and the encoder's output can be measured exactly.
 */
package com.talvelia.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaCodec;

import app.content.sync.Downloader;
import com.talvelia.videolib.ColorConversion;
import com.talvelia.videomaker.animation.ZipAnimationReader;
import com.talvelia.videomaker.audio.AudioClip;
import com.talvelia.videomaker.composition.builder.DefaultCompositionSink;
import com.talvelia.videomaker.composition.builder.TimelineComposer;
import com.talvelia.videomaker.decode.AudioEncoder;
import com.talvelia.videomaker.decode.Frame;
import com.talvelia.videomaker.decode.FrameLoader;
import com.talvelia.videomaker.decode.LayerRenderer;
import com.talvelia.videomaker.decode.RenderedLayer;
import com.talvelia.videomaker.effects.DirectionalEffect;
import com.talvelia.videomaker.effects.OverlayEffect;
import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.MediaLoader;
import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.media.TimedFileItem;
import com.talvelia.videomaker.media.VideoClip;
import com.talvelia.videomaker.project.TrackSet;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline2.AudioClipList;
import com.talvelia.videomaker.timeline2.SourcedClip;
import com.talvelia.videomaker.timeline2.SourcedClipList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The composition, the frame and layer renderers, colour conversion, audio chunking, clip reading,
 * the song download and slide hand-over, and the saved job state.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getCacheDir();

    /**
     * Copies any Iterable into a list so tracks and clips can be reached by index.
     */
    private static <T> List<T> list(Iterable<T> items) {
        List<T> result = new ArrayList<>();
        items.forEach(result::add);
        return result;
    }

    @Test
    public void compositionHasMainOverlayAndTrailerTracksAndAFadingSong() throws Exception {
        List<CroppedMedia> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // These paths need not exist: composing only reads each clip's size and crop.
            photos.add(new ImageClip("p" + i, 32, 32, 0, new Rect(0, 0, 32, 32)));
        }
        TrackSet set = new TimelineComposer()
                .setOverlay(new ImageClip("overlay", 32, 32, 0, new Rect(0, 0, 32, 32)))
                .setTrailer(new TimedFileItem("intro.zip", 0, 1000000L))
                .setAudio(new TimedFile("song", 0, 5000000L))
                .addItems(photos)
                .compose(new DefaultCompositionSink(), 0, 2000, 3000);

        List<SourcedClipList> tracks = list(set.getVideoTracks());
        // Tracks in order: main photos, overlay, then the 1 s trailer.
        assertEquals(3, tracks.size());
        List<SourcedClip> main = list(tracks.get(0));
        assertEquals(3, main.size());
        // Times are in microseconds; the second photo starts and lasts 3 s.
        assertEquals(3000000L, main.get(1).getStart());
        assertEquals(3000000L, main.get(1).getDuration());
        assertEquals(9000000L, list(tracks.get(1)).get(0).getDuration());
        assertEquals(1000000L, list(tracks.get(2)).get(0).getDuration());

        // the first photo zooms 1.1 to 1, a shrinking zoom, the next one grows
        assertTrue(((DirectionalEffect) list(main.get(0).getItems()).get(0)).isOut());
        assertFalse(((DirectionalEffect) list(main.get(1).getItems()).get(0)).isOut());

        // the 9 s song track: 5 s and 4 s, the last 2 s fading
        List<AudioClip> audio = new ArrayList<>();
        list(set.getAudioTracks()).get(0).forEach(clip -> audio.add((AudioClip) clip));
        // The 5 s song is repeated to fill 9 s, so the second copy is cut to 4 s.
        assertEquals(Arrays.asList(5000000L, 4000000L), Arrays.asList(audio.get(0).getDuration(), audio.get(1).getDuration()));
        Clip fade = list(audio.get(1).getItems()).get(0);
        assertTrue(fade instanceof OverlayEffect);
        // The fade's start is relative to its clip: 2 s into the 4 s copy, running to its end.
        assertEquals(2000000L, fade.getStart());
        assertEquals(2000000L, fade.getDuration());
    }

    @Test
    public void frameLoaderCropsAndRotatesAPhoto() throws Exception {
        File photo = new File(dir, "wide.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An 80x40 photo, rotated 90 degrees, cropped to its middle 40x40 square, scaled to 16x16.
        Bitmap frame = FrameLoader.load(new ImageClip(photo.getPath(), 80, 40, 90, new Rect(20, 0, 60, 40)), 16, 16);
        assertEquals(16, frame.getWidth());
        assertEquals(16, frame.getHeight());
        String made = shadowOf(frame).getDescription();
        // decoded at a fifth of its size, so the crop (20,0)-(60,40) becomes (4,0) 8x8
        assertTrue(made, made.contains("inSampleSize=5 at (4,0) with width 8 and height 8"));
        assertTrue(made, made.contains("rotate 90.0"));
    }

    @Test
    public void stickerZipPlaysItsFramesThenEnds() throws Exception {
        ZipAnimationReader reader = new ZipAnimationReader(new ZipFile("stubs/server/data/themes/pop/intro.zip"));
        reader.advance();
        // Each getLayer call returns the zip's next frame: first fully opaque, then at half alpha,
        // then null once the frames run out.
        RenderedLayer first = reader.getLayer();
        assertEquals(32, first.getBitmap().getWidth());
        assertEquals(1.0f, first.getAlpha(), 0);
        assertEquals(0.5f, reader.getLayer().getAlpha(), 0);
        assertNull(reader.getLayer());

        LayerRenderer renderer = new LayerRenderer(new ZipAnimationReader(new ZipFile("stubs/server/data/themes/pop/intro.zip")));
        renderer.prepare(64, 64);
        Frame frame = new Frame(64, 64);
        // Three renders over a two-frame animation; the third draws nothing, as the count below
        // checks.
        for (int i = 0; i < 3; i++) {
            renderer.render(frame, null);
        }
        renderer.release();
        String drawn = shadowOf(frame.getCanvas()).getDescription();
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
        // the bitmap draws exactly.
        assertEquals(2, drawn.split("Bitmap \\(32 x 32\\)", -1).length - 1);
    }

    @Test
    public void colourConversionWritesNv12AndI420() {
        int red = 0xFFFF0000;
        int green = 0xFF00FF00;
        // A 4x2 image whose left 2x2 block is red and right block green, so each chroma sample
        // comes from a single colour.
        Bitmap bitmap = Bitmap.createBitmap(new int[] {red, red, green, green, red, red, green, green}, 4, 2, Bitmap.Config.ARGB_8888);
        // BT.601: red is Y 82, Cb 90, Cr 240; green is Y 144, Cb 54, Cr 34
        byte[] y = {82, 82, (byte) 144, (byte) 144, 82, 82, (byte) 144, (byte) 144};

        ByteBuffer nv12 = ByteBuffer.allocate(64);
        ColorConversion.toYUV420SemiPlanar(bitmap, nv12);
        // The buffer is left flipped for reading: position 0 and limit 12, which is 8 luma bytes
        // plus 4 chroma bytes.
        assertEquals(0, nv12.position());
        assertEquals(12, nv12.limit());
        // NV12 interleaves Cb and Cr for each block: 90, 240 for red, then 54, 34 for green.
        assertArrayEquals(concat(y, new byte[] {90, (byte) 240, 54, 34}), Arrays.copyOf(nv12.array(), 12));

        ByteBuffer i420 = ByteBuffer.allocate(64);
        ColorConversion.toYUV420Planar(bitmap, i420);
        // I420 stores all the Cb values first and then all the Cr values.
        assertArrayEquals(concat(y, new byte[] {90, 54, (byte) 240, 34}), Arrays.copyOf(i420.array(), 12));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    @Test(timeout = 60000)
    public void songIsCutIntoEncoderBuffersAndFadedAtItsEnd() throws Exception {
        // 300-byte buffers hold 150 mono 16-bit samples, so the chunks of 5512 samples do not
        // divide evenly.
        VideoExportTest.registerCodecs(300);
        File song = new File(dir, "tone.m4a");
        // 6000 constant samples of 1000, in native byte order as the codec buffers use.
        ByteBuffer samples = ByteBuffer.allocate(12000).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 6000; i++) {
            samples.putShort((short) 1000);
        }
        java.nio.file.Files.write(song.toPath(), samples.array());
        VideoExportTest.registerSong(song, samples.array(), 44100);

        // 125 ms at 44.1 kHz are 5512 of the song's 6000 samples, in chunks whose times do not
        // divide evenly; the fade covers the second half
        AudioClipList clips = new AudioClipList();
        AudioClip clip = new AudioClip(0, 125000, new TimedFile(song.getPath(), 0, 125000));
        com.talvelia.videomaker.effects.EffectList fade = new com.talvelia.videomaker.effects.EffectList();
        // The fade starts 62.5 ms in, at sample 2756 of 5512 at 44.1 kHz.
        fade.add(new OverlayEffect(62500, 62500));
        clip.setEffects(fade);
        clips.addList(clip);

        List<Integer> chunks = new ArrayList<>();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // Overrides the drain to collect the encoder's output bytes and each chunk's size, without
        // muxing them.
        AudioEncoder encoder = new AudioEncoder() {
            @Override
            protected void drainEncoder(MediaCodec codec, boolean endOfStream) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index;
                // Loops until the codec has nothing ready; negative indices other than try-again,
                // such as a format change, are skipped.
                while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (index >= 0) {
                        if (info.size > 0) {
                            chunks.add(info.size);
                            byte[] bytes = new byte[info.size];
                            codec.getOutputBuffer(index).get(bytes);
                            pcm.write(bytes, 0, bytes.length);
                        }
                        codec.releaseOutputBuffer(index, false);
                    }
                }
            }
        };
        encoder.encode(44100, 1, clips);

        // 5512 samples at 2 bytes each give 11024 bytes.
        assertEquals(11024, pcm.size());
        for (int size : chunks) {
            assertTrue(size <= 300 && size % 2 == 0);
        }
        ShortBuffer out = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer();
        assertEquals(1000, out.get(0));
        // Sample 2000 is before the fade at 2756, so it keeps its full level; the last sample,
        // 5511, is near silent.
        assertEquals(1000, out.get(2000));
        assertTrue(out.get(5511) < 200);
        assertEquals(1f, encoder.getProgress(), 0.01f);
    }

    @Test
    public void progressScreenStateIsSavedAndRestoredForItsRun() {
        VideoCreationManager job = new VideoCreationManager();
        // start returns the run's id, which the saved state is keyed by when it is restored.
        long run = job.start(context, 42);
        android.os.Bundle broken = new android.os.Bundle();
        broken.putInt("CREATOR", 0);
        broken.putString("DATA", "not json");
        // A bundle whose DATA is not JSON makes the job fail rather than throw.
        job.run(context, broken);
        assertEquals(Status.FAILED, job.getState());
        // Runs the tasks posted to the main looper before a second manager reads the state back.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        VideoCreationManager restored = new VideoCreationManager();
        restored.restore(context, run);
        assertEquals(Status.FAILED, restored.getState());

        VideoCreationManager other = new VideoCreationManager();
        // Another run's id restores nothing, so the manager keeps its default PROCESSING state.
        other.restore(context, run + 1);
        assertEquals(Status.PROCESSING, other.getState());
    }

    @Test
    public void aSongReadAsAVideoFailsAsUnreadableAndACopiedClipKeepsItsTrim() throws Exception {
        File song = new File(dir, "tune.m4a");
        assertTrue(song.createNewFile());
        VideoExportTest.registerSong(song, new byte[1600], 8000);
        try {
            // The extractor gives this path only an audio track, so loading it as a video raises
            // IOException.
            new MediaLoader(1).loadVideo(song.getPath(), 0, -1);
            fail("a song has no video size");
        } catch (IOException expected) {
            // reported as unreadable, as the callers expect
        }

        // Trim start 2 s and length 3 s in microseconds, which the copy has to keep.
        VideoClip trimmed = new VideoClip("clip.mp4", 40, 72, 0, new Rect(0, 0, 40, 72), 2000000, 3000000);
        VideoClip copy = new MediaLoader(1).copyClip(trimmed);
        assertEquals(2000000, copy.getStart());
        assertEquals(3000000, copy.getDuration());
    }

    @Test(timeout = 5000)
    public void aSongDownloadThatFailsReportsAtOnce() {
        try {
            // a bare file name has no folder to save into
            new Downloader().download("http://localhost:1/song.m4a", "song.m4a", 30);
            fail("nothing was saved");
        } catch (RuntimeException expected) {
            // comes back well before the 30 s timeout
        }
    }

    @Test(timeout = 5000)
    public void aCancelReleasesTheSlideLoaderWaitingToHandOnItsNextPhoto() throws Exception {
        final BlockingResult<String> slides = new BlockingResult<>();
        // The first photo is handed over at once; the thread's second set then blocks, since
        // nobody takes the first.
        slides.set("first");
        Thread loader = new Thread(() -> {
            try {
                // waits until the renderer takes the first photo, which a cancel never does
                slides.set("second");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        loader.start();
        // cancel has to release the blocked set, or join would hang until the 5 s timeout fails
        // the test.
        slides.cancel();
        loader.join();
    }
}
