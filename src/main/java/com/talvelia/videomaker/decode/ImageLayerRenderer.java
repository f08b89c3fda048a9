package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.talvelia.videomaker.FrameTask;
import com.talvelia.videomaker.bitmap.BitmapHelper;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.WeightedClips;
import com.talvelia.videomaker.traits.Bounds;
import com.talvelia.videomaker.traits.Layer;

import java.io.FileNotFoundException;

/**
 * Draws a photo clip fitted into the frame, zoomed by its Layer effect about the centre and faded
 * by its Bounds effect, with the same weights as the preview's ImagePlayer.
 */
public class ImageLayerRenderer extends BitmapHelper implements FrameTask<Frame> {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public void prepare(ImageClip media, int width, int height) throws FileNotFoundException {
        // crop and rotation are applied by the loader
        bitmap = loadClipBitmap(media, width, height, true);
    }

    @Override
    public void render(Frame output, WeightedClips position) {
        float scale = 1.0f;
        float alpha = 1.0f;
        for (int i = 0; i < position.getCount(); i++) {
            Clip clip = position.getClip(i);
            float weight = position.getWeight(i);
            if (clip instanceof Layer) {
                Layer layer = (Layer) clip;
                scale = 1.0f + (layer.isEnabled() ? 1.0f - weight : weight) * layer.getScale();
            } else if (clip instanceof Bounds) {
                alpha = interpolateAlpha((Bounds) clip, weight);
            }
        }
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
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
