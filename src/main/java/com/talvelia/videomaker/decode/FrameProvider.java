package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;

import com.talvelia.videomaker.media.VideoClip;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.WeightedClips;

import java.util.concurrent.TimeoutException;

/**
 * Frames of a video clip at chosen times, for the crop screen's strip. Each frame is a copy the
 * caller owns.
 */
public class FrameProvider {
    private static final WeightedClips NO_EFFECTS = new WeightedClips() {
        @Override
        public float getWeight(int index) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public Clip getClip(int index) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getCount() {
            return 0;
        }
    };

    private final VideoClip clip;
    private final Frame frame;
    private VideoFrameRenderer renderer;

    public FrameProvider(VideoClip clip, int width, int height) {
        this.clip = clip;
        frame = new Frame(width, height);
        open();
    }

    private void open() {
        renderer = new VideoFrameRenderer(true);
        renderer.open(clip, frame.getWidth(), frame.getHeight());
    }

    /**
     * The render throws TimeoutException when the decoder gives no frame in time. The crop strip
     * releases this after each batch of frames and asks again on the next miss, so a released
     * provider opens the clip again.
     */
    public synchronized Bitmap getFrame(long timeUs) throws TimeoutException {
        if (renderer == null) {
            open();
        }
        renderer.seek(timeUs);
        renderer.render(frame, NO_EFFECTS);
        return frame.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    public synchronized void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
