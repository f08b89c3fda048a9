/*
 * Plays one video clip, muted, into a TextureView through a MediaPlayer. bindView must come first:
 * it sets the view's transform so the crop fills the view, attaches a Surface now or once the
 * texture becomes available, and records the file and start time. The first play call then resets,
 * loads, seeks and starts the player. release hides the view, detaches the listener and releases
 * the MediaPlayer, which can't be used again after that.
 */
package com.talvelia.videomaker.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.talvelia.videomaker.media.VideoClip;
import com.talvelia.videomaker.timeline.WeightedClips;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class TextureVideoPlayer implements ViewPlayer<TextureView> {
    private final MediaPlayer player;
    private String source;
    /**
     * Clip start in milliseconds, converted from the clip's microseconds in bindView.
     */
    private long startMillis;
    /**
     * Set by play; it stays false after a failed load, so the next play tries again.
     */
    private boolean prepared;

    public TextureVideoPlayer() {
        this.player = new MediaPlayer();
    }

    /**
     * Rotates the rectangle about its own center and returns the axis-aligned bounds of the
     * result. At 90 degrees, a 100 by 50 rect with center (50, 25) becomes the box from (25, -25)
     * to (75, 75).
     */
    private static RectF rotateRect(final Rect src, final float angle) {
        final Matrix matrix = new Matrix();
        matrix.setRotate(angle, src.exactCenterX(), src.exactCenterY());
        final RectF result = new RectF(src);
        matrix.mapRect(result);
        return result;
    }

    private static boolean startPlayback(MediaPlayer player, String path, int millis) {
        boolean ok = true;
        // reset returns the player to the idle state, so setDataSource is allowed even when the
        // player was used before.
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            ok = false;
        }

        if (ok) {
            // Set volume of this player to mute
            player.seekTo(millis);
            player.setVolume(0, 0);
            player.start();
        }

        return ok;
    }

    @Override
    public void release(TextureView dest) {
        dest.setVisibility(View.INVISIBLE);
        dest.setSurfaceTextureListener(null);
        player.release();
    }

    @Override
    public void play(TextureView view, long time, WeightedClips clip) {
        // The view, time and weights are ignored; once a call has succeeded, later calls do
        // nothing.
        if (!prepared) {
            prepared = startPlayback(player, source, (int) startMillis);
        }
    }

    public void bindView(TextureView view, VideoClip clip, int index, int positionOffsetMillis, int screenWidth, int offsetMillis) {
        Matrix matrix = new Matrix();
        // An unrotated landscape clip is stretched on x by width/height about the point
        // (screenWidth/2, screenWidth/2); 1920 by 1080 gives about 1.78.
        if (clip.getRotation() == 0 && clip.getWidth() > clip.getHeight()) {
            float ratio = clip.getWidth() / (float) clip.getHeight();
            matrix.setScale(ratio, 1, screenWidth / 2, screenWidth / 2);
        } else {
            // Otherwise the rotated crop is mapped onto the rotated full frame, which enlarges the
            // cropped region to the frame's bounds.
            matrix.setRectToRect(
                    rotateRect(clip.getCrop(), clip.getRotation()),
                    rotateRect(new Rect(0, 0, clip.getWidth(), clip.getHeight()), clip.getRotation()),
                    Matrix.ScaleToFit.FILL);
        }

        view.setTransform(matrix);
        // If the texture already exists, the surface is attached at once; otherwise
        // SurfaceListener attaches it when the texture appears.
        if (view.getSurfaceTexture() != null) {
            player.setSurface(new Surface(view.getSurfaceTexture()));
        } else {
            view.setSurfaceTextureListener(new SurfaceListener());
        }
        this.source = clip.getFilePath();
        this.startMillis = TimeUnit.MICROSECONDS.toMillis(clip.getStart());
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            player.setSurface(new Surface(surface));
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // A size change wraps the same texture in a new Surface.
            player.setSurface(new Surface(surface));
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            player.setSurface(null);
            // Returning true lets TextureView release the SurfaceTexture.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Each new frame arrives on the surface already attached, so nothing is made here.
        }
    }
}
