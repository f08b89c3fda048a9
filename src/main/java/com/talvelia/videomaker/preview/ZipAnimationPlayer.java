/*
 * Shows frames of a zip-packed animation in an image view, decoding each frame off the UI thread.
 * Each play call starts a DecodeTask. The task maps the play time to a frame index using the
 * duration given at construction, decodes that frame in doInBackground, and applies it to the view
 * in onPostExecute. release recycles the view and then releases the underlying reader.
 */
package com.talvelia.videomaker.preview;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talvelia.videomaker.animation.ZipAnimationReader;
import com.talvelia.videomaker.decode.RenderedLayer;
import com.talvelia.videomaker.timeline.WeightedClips;

import app.ui.util.ViewRecycler;

import java.util.zip.ZipFile;

/**
 * Zip file animation player.
 */
public class ZipAnimationPlayer extends ZipAnimationReader
    implements ViewPlayer<ImageView> {

    /** The animation duration in usec. */
    private final long durationUs;

    /** The task bundle. */
    private class ViewTask {
        ImageView view;
        long timeUs;

        public ViewTask(ImageView view, long timeUs) {
            this.view = view;
            this.timeUs = timeUs;
        }
    }

    /** The bundle to apply. */
    private class Result {
        ImageView view;
        boolean visible;
        Bitmap bitmap;
        float alpha;

        void apply() {
            if (bitmap != null) {
                // An invisible frame always replaces the image. A visible frame is set only when
                // the view has no drawable yet. Alpha is applied whenever a bitmap was decoded.
                if (!visible ||
                    view.getDrawable() == null) {
                    view.setImageBitmap(bitmap);
                }
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Decodes the animation frame in a worker thread and
     * applies on UI.
     */
    private class DecodeTask extends AsyncTask<ViewTask, Void, Result> {

        @Override
        protected Result doInBackground(ViewTask... params) {
            Result result = new Result();
            result.view = params[0].view;
            int frameCount = getFrameCount();
            if (frameCount > 0) {
                // The time's share of the duration picks the frame. For example, 500000 us of
                // 2000000 us with 40 frames gives ratio 0.25 and index 10.
                float ratio = (float) params[0].timeUs / durationUs;
                int index = Math.round(frameCount * ratio);
                try {
                    RenderedLayer frame = decodeFrame(index);
                    if (frame != null) {
                        result.bitmap = frame.getBitmap();
                        result.visible = frame.isVisible();
                        result.alpha = frame.getAlpha();
                    }
                } catch (Throwable t) { /* ignore */ }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            result.apply();
        }
    }

    /**
     * Constructs a new player from zip file. Important to know
     * the animation duration.
     * @param zipFile The source zip file.
     * @param durationUs The animation/sticker duration.
     */
    public ZipAnimationPlayer(ZipFile zipFile, long durationUs) {
        super(zipFile);
        this.durationUs = durationUs;
    }

    /**
     * ViewPlayer
     */
    @Override
    public void release(ImageView imageView) {
        ViewRecycler.recycleImageView(imageView);
        // Recycles the view first, then frees the animation reader's resources.
        release();
    }

    @Override
    public void play(ImageView view, long timeUs, WeightedClips overlaps) {
        ViewTask task = new ViewTask(view, timeUs);
        // A new task is created for every call, because an AsyncTask instance can be executed only
        // once.
        new DecodeTask().execute(task);
    }
}
