/*
 * Renders a slideshow into an MP4 on the device. It turns the slides into clip lists with
 * transitions and downloads the slideshow's audio next to the output file. It then walks the
 * timeline once to queue each clip's image path in a BitmapCache and start loading, and finally
 * muxes the video frames with the audio track. Frame sources built by SourceFactory read bitmaps
 * from that shared cache in queue order. cancel can come from another thread and stops the
 * downloader, the cache and the muxer.
 */
package com.talvelia.videomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import app.content.sync.Downloader;
import story.model.slideshow.MediaLink;
import story.model.slideshow.Slideshow;
import app.render.bitmap.BlurredBackground;
import app.render.bitmap.FittedBitmap;
import app.video.timeline.ClipLabel;
import app.video.timeline.ClipList;
import app.video.timeline.TimelineClip;
import app.video.timeline.TransitionBuilder;
import com.talvelia.videomaker.audio.AudioClip;
import com.talvelia.videomaker.timeline2.AudioClipList;
import com.talvelia.videomaker.decode.Frame;
import com.talvelia.videomaker.decode.RendererFactory;
import com.talvelia.videomaker.decode.VideoMuxer;
import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.metadata.AudioInfo;
import com.talvelia.videomaker.metadata.MediaInfoReader;
import com.talvelia.videomaker.timeline.PlacedItem;
import com.talvelia.videomaker.timeline.TimelineRenderer;
import com.talvelia.videomaker.timeline.WeightedClips;

import java.io.File;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

public class MovieRenderer implements VideoRenderer<TalveliaVideoInfo> {
    private final Context context;
    private final Downloader downloader;
    private final BitmapCache cache;
    // Set by cancel from another thread; a muxer created after it is cancelled before it runs.
    private volatile boolean cancelled;
    /**
     * Published here when encodeFrames creates the muxer, so getProgress and cancel on other
     * threads can see it. It stays null until then.
     */
    private volatile VideoMuxer<TimelineClip, ClipList> pipeline;

    public MovieRenderer(Context context) {
        this.context = context;
        cache = new BitmapCache();
        downloader = new Downloader();
    }

    @Override
    public float getProgress() {
        // Progress stays 0 while the audio downloads and the timeline is walked, because no muxer
        // exists yet.
        if (pipeline != null) {
            return pipeline.getProgress();
        }
        return 0;
    }

    public long renderComposition(Slideshow slideshow, String outputFile, int w, int h)
            throws RenderException {
        // The first argument is 1000 times the speed, truncated, plus 500. For example, speed 2.5
        // gives 3000, and the second argument is always 1000.
        final TransitionBuilder builder = new TransitionBuilder(
                (long) (1000.0 * slideshow.getSpeed()) + 500, 1000);
        for (MediaLink link : slideshow.getSlides()) {
            builder.addClip(new ClipLabel(link.getUrl()));
        }
        final List<ClipList> compositions = builder.getClipLists();
        // The audio file sits beside the output, under a name built from the media path by
        // sanitizeFileName.
        final File audioFile = new File(new File(outputFile).getParentFile(),
                sanitizeFileName(slideshow.getMedia().getPath()));

        try {
            // Any download failure is raised with the network flag set, which VideoTask.run turns
            // into FAILED_NO_INTERNET.
            downloader.download(slideshow.getMedia().getPath(), audioFile.getAbsolutePath(), 120);
        } catch (Throwable err) {
            throw new RenderException(err, true);
        }

        try {
            encodeFrames(new File(outputFile), compositions, w, h, audioFile);
        } finally {
            // The downloaded audio is removed whether encoding worked or not. If delete fails, the
            // file is scheduled for removal at exit.
            if (!audioFile.delete()) {
                audioFile.deleteOnExit();
            }
        }

        return builder.getMaxDuration();
    }

    @Override
    public Bitmap render(TalveliaVideoInfo talveliaVideoInfo) throws RenderException {
        final long startTime = SystemClock.uptimeMillis();
        final long duration = renderComposition(talveliaVideoInfo.getSlideshow(),
                talveliaVideoInfo.getVideoPath(), talveliaVideoInfo.getWidthPixels(), talveliaVideoInfo.getHeightPixels());
        final long endTime = SystemClock.uptimeMillis();

        // The builder's duration is taken as microseconds, e.g. 12,000,000 becomes 12000 ms. The
        // processing time is truncated to whole seconds, so 95,800 ms gives 95.
        talveliaVideoInfo.setDuration(TimeUnit.MICROSECONDS.toMillis(duration));
        talveliaVideoInfo.setProcessDurationSec(TimeUnit.MILLISECONDS.toSeconds(endTime - startTime));
        // No preview bitmap is produced, so VideoService shows its completion notification without
        // a large icon.
        return null;
    }

    @Override
    public void cancel() {
        // The flag is set before anything else so that an encodeFrames which creates its muxer
        // after this point still cancels it.
        cancelled = true;
        downloader.cancel();
        cache.clear();
        if (pipeline != null) {
            pipeline.cancel();
        }
    }

    public Bitmap encodeFrames(File outputFile, Iterable<ClipList> sources,
                               int w, int h, File audioFile) throws RenderException {
        try {
            final RenderJob job = new RenderJob();
            // This first pass only queues image paths and starts the download. It must run before
            // the muxer, whose frame sources take bitmaps from the cache in that same order.
            job.encodeAll(sources);

            final AudioClipList audioTimeline = new AudioClipList();
            final AudioInfo audioInfo = MediaInfoReader.readAudio(audioFile.getAbsolutePath());
            final TimedFile file = new TimedFile(audioFile.getAbsolutePath(), 0, audioInfo.getDurationUs());
            // One audio clip covers the whole downloaded file, starting at time 0.
            audioTimeline.addList(new AudioClip(0, file.getDuration(), file));

            // The frame rate is 30 and the fourth argument is w*h*2; for example, 1280x720 gives
            // 1,843,200.
            pipeline = new VideoMuxer<>(w, h, 30, w * h * 2, new SourceFactory());
            // Checked after pipeline is published, so a cancel that ran earlier and found pipeline
            // null still stops this muxer.
            if (cancelled) {
                pipeline.cancel();
            }
            pipeline.mux(outputFile.getAbsolutePath(), sources, audioInfo.getSampleRate(), audioInfo.getChannelCount(), audioTimeline);
        } catch (Throwable err) {
            // Any partial output is deleted on every failure, cancellation included, and only
            // non-cancellation errors propagate.
            if (outputFile.exists()) {
                if (!outputFile.delete()) {
                    outputFile.deleteOnExit();
                }
            }
            // A cancelled render ends quietly; everything else is reported.
            if (!(err instanceof CancellationException)) {
                throw new RenderException(err, false);
            }
        }
        return null;
    }

    // Strips any query after the extension and drops characters unsafe for file names.
    private static String sanitizeFileName(String name) {
        if (name == null) {
            return name;
        }
        // Trace: "dir/my song.mp3?v=2" gives ext ".mp3?v=2", which becomes ".mp3". A dot at index
        // 0 or at the very end skips this step.
        final int pos = name.lastIndexOf(".");
        if (pos > 0 && pos < name.length() - 1) {
            String ext = name.substring(pos);
            ext = ext.replaceAll("\\?.*", "");
            name = name.substring(0, pos) + ext;
        }
        // Continuing the trace, "dir/my song.mp3" becomes "dirmysong.mp3", since only ASCII
        // letters, digits and dots survive.
        return name.replaceAll("[^a-zA-Z0-9.]", "");
    }

    /**
     * Walks the timeline only to collect image paths: renderWeighted produces nothing and onEnd
     * does nothing.
     */
    private class RenderJob extends TimelineRenderer<TimelineClip, ClipList, Void> {

        @Override
        protected Void renderWeighted(Void state, PlacedItem<TimelineClip> frame, WeightedClips segments) {
            return null;
        }

        @Override
        protected void onBegin(PlacedItem<TimelineClip> sample) {
            // The label text is the slide URL given to ClipLabel in renderComposition, and it is
            // queued in the order onBegin is called.
            cache.addPath(sample.getItem().getLabel().getText());
        }

        @Override
        protected void onEnd(PlacedItem<TimelineClip> sample) {

        }

        void encodeAll(Iterable<ClipList> sources) throws Exception {
            final long duration = getTotalDuration(sources);
            renderSpan(sources, 0, duration, 30);
            // Loading starts only after every path is queued, because the loader iterates the
            // unsynchronized path list.
            cache.startLoading();
        }
    }

    private class SourceFactory implements RendererFactory<TimelineClip> {
        @Override
        public FrameTask<Frame> createRenderer(TimelineClip clip, int w, int h) {
            // Blurred clips get a blurred background and others get the image fitted to w by h.
            // Both read from the shared cache.
            if (clip.isBlurred()) {
                BlurredBackground bg = new BlurredBackground(context, cache);
                bg.loadBlurredThumbnail(clip.getLabel(), w, h);
                return bg;
            } else {
                FittedBitmap fg = new FittedBitmap(cache);
                fg.load(clip.getLabel(), w, h);
                return fg;
            }
        }
    }
}
