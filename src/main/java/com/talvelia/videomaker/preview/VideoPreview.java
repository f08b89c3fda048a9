/*
 * Runs a preview on a frame ticker. start builds a TimelineRenderer for the tracks and sets the
 * ticker's duration from it, and then play prepares the optional overlay renderer and starts the
 * ticker; start must come first for frames to render. On each frame, the main and overlay
 * renderers render at the frame time and progress is reported. When the ticker stops, it stops the
 * main renderer, finishes the overlay and reports completion. Errors in these steps are logged
 * rather than thrown.
 */
package com.talvelia.videomaker.preview;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.talvelia.videomaker.timeline.TimedList;
import com.talvelia.videomaker.timeline.Track;

/**
 * Ties a FrameAnimator to the main timeline renderer and an optional overlay renderer, reporting to the
 * callbacks.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class VideoPreview<I extends Track, T extends TimedList<I>> {

    private final PreviewCallback callbacks;
    private final PreviewTicker ticker;
    /**
     * Optional; when it is null, only the main timeline is rendered.
     */
    private PlayerRenderer overlayPreview;
    private TimelineRenderer<I, T> preview;

    public VideoPreview(PreviewCallback callbacks) {
        this.callbacks = callbacks;
        this.ticker = new PreviewTicker();
    }

    public void play() {
        // Reads the field once into a local, so the null check and the prepare call use the same
        // renderer.
        PlayerRenderer overlayPreview = this.overlayPreview;
        if (overlayPreview != null) {
            overlayPreview.prepare();
        }
        ticker.start();
    }

    public void start(PlayerHost host, Iterable<T> tracks) {
        // Each start builds a new renderer; play runs the ticker for the tracks' total duration.
        preview = new TimelineRenderer<>(host, tracks);
        ticker.setDuration(preview.getDuration());
    }

    public void setOverlay(PlayerRenderer overlayPreview) {
        this.overlayPreview = overlayPreview;
    }

    public void pause() {
        // Cancelling stops the ticker, which releases the players.
        this.ticker.cancel();
    }

    public interface PreviewCallback {
        void onFinished();

        void onProgress(float progress);
    }

    private class PreviewTicker extends FrameAnimator {
        @Override
        protected void onStop() {
            try {
                preview.stop();
            } catch (Throwable e) {
                Log.w("SVG", "VideoPreview.onPreviewFinished : " + e.getMessage());
            }
            if (overlayPreview != null) {
                try {
                    overlayPreview.finish();
                } catch (Throwable e) {
                    Log.w("SVG", "VideoPreview.onPreviewFinished : " + e.getMessage());
                }
            }
            // Reached even when stopping either renderer threw, because both calls are wrapped.
            callbacks.onFinished();
        }

        @Override
        protected void onFrame(long time, float progress) {
            try {
                preview.play(time);
                if (overlayPreview != null) overlayPreview.play(time);
                // Progress is reported only when rendering this frame didn't throw.
                callbacks.onProgress(progress);
            } catch (Throwable e) {
                Log.w("SVG", "VideoPreview.onPreviewProgress : " + e.getMessage());
            }
        }

        @Override
        protected void onStart() {
        }
    }
}
