/*
 * Draws one photo clip per output frame. prepare loads the clip's bitmap for the output size and
 * must run before render. Each render then reads the Zoom and Fade weights from the clips, fits
 * the bitmap into the frame and draws it. release recycles the bitmap.
 */
package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.talvelia.videomaker.FrameTask;
import com.talvelia.videomaker.bitmap.BitmapHelper;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.WeightedClips;
import com.talvelia.videomaker.traits.Fade;
import com.talvelia.videomaker.traits.Zoom;

import java.io.FileNotFoundException;

/**
 * Draws a photo clip fitted into the frame, zoomed by its Zoom effect about the centre and faded
 * by its Fade effect, with the same weights as the preview's ImagePlayer.
 */
public class ImageLayerRenderer extends BitmapHelper implements FrameTask<Frame> {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public void prepare(ImageClip media, int width, int height) throws FileNotFoundException {
        // crop and rotation are applied by the loader
        bitmap = loadClipBitmap(media, width, height, true);
    }

    @Override
    public void render(Frame output, WeightedClips clips) {
        float scale = 1.0f;
        float alpha = 1.0f;
        for (int i = 0; i < clips.getCount(); i++) {
            Clip clip = clips.getClip(i);
            float weight = clips.getWeight(i);
            if (clip instanceof Zoom) {
                Zoom zoom = (Zoom) clip;
                // Zoom in grows with weight and zoom out shrinks toward 1. With ratio 0.5 and
                // weight 0.2, zoom in gives 1.1 and zoom out gives 1.4. A later Zoom or Fade in
                // the list overrides an earlier one.
                scale = 1.0f + (zoom.isOut() ? 1.0f - weight : weight) * zoom.getRatio();
            } else if (clip instanceof Fade) {
                alpha = interpolateAlpha((Fade) clip, weight);
            }
        }
        // The smaller ratio keeps the whole bitmap visible. A 2000x1000 bitmap in 1280x720 gives
        // fit 0.64, so it is drawn 1280x640, offset 40 from the top.
        float fit = Math.min((float) output.getWidth() / bitmap.getWidth(),
                (float) output.getHeight() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(fit * scale, fit * scale);
        matrix.postTranslate((output.getWidth() - bitmap.getWidth() * fit * scale) / 2,
                (output.getHeight() - bitmap.getHeight() * fit * scale) / 2);
        paint.setAlpha(Math.round(alpha * 255));
        output.getCanvas().drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void release() {
        // The recycled check makes a second release harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
