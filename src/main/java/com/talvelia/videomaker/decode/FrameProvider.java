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

    private final ImageFrameRenderer renderer = new ImageFrameRenderer(true);
    private final Frame frame;

    public FrameProvider(VideoClip clip, int width, int height) {
        frame = new Frame(width, height);
        renderer.open(clip, width, height);
    }

    /** The render throws TimeoutException when the decoder gives no frame in time. */
    public Bitmap getFrame(long timeUs) throws TimeoutException {
        renderer.seek(timeUs);
        renderer.render(frame, NO_EFFECTS);
        return frame.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    public void release() {
        renderer.release();
    }
}
