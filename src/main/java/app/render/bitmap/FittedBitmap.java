/*
 * load builds a bitmap with the image's aspect ratio that fits inside the view: a white fill with
 * the loaded image drawn inside a border. It also records the view center and the offsets that
 * center the bitmap in the view. render folds the Fade, Rotation and Scaling clips into one alpha,
 * angle and scale. It draws the bitmap through a matrix that centers it, then rotates and scales
 * it about the view center. load must run before render and release.
 */
package app.render.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import app.video.timeline.ClipLabel;

import com.talvelia.videomaker.FrameTask;
import com.talvelia.videomaker.traits.Fade;
import com.talvelia.videomaker.traits.Scaling;
import com.talvelia.videomaker.traits.Rotation;
import com.talvelia.videomaker.bitmap.BitmapHelper;
import com.talvelia.videomaker.decode.Frame;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.WeightedClips;

public class FittedBitmap extends BitmapHelper implements FrameTask<Frame> {
    private final BitmapSource source;
    private Bitmap bitmap;
    private final Paint paint;

    public FittedBitmap(BitmapSource source) {
        this.source = source;
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
        this.matrix = new Matrix();
    }

    @Override
    public void release() {
        bitmap.recycle();
    }

    /**
     * Set by load to the view center, which is the pivot for both rotation and scaling.
     */
    private float centerX;
    private float centerY;
    /**
     * Set by load to half the gap between the view size and the bitmap size on each axis, which
     * centers the bitmap.
     */
    private float offsetX;
    private float offsetY;
    private final Matrix matrix;

    @Override
    public void render(Frame frame, WeightedClips clips) {
        int alpha = 255;
        paint.setAlpha(alpha);
        float scale = 1;
        float angle = 0;
        // reset clears the previous frame's transform; with no Rotation or Scaling clip, the angle
        // stays 0 and the scale stays 1.
        matrix.reset();
        for (int i = 0; i < clips.getCount(); ++i) {
            Clip clip = clips.getClip(i);
            float weight = clips.getWeight(i);
            if (clip instanceof Fade) {
                alpha = Math.round(interpolateAlpha((Fade) clip, weight) * 255.0F);
                paint.setAlpha(alpha);
            } else if (clip instanceof Rotation) {
                angle = interpolateAngle((Rotation) clip, weight);
            } else if (clip instanceof Scaling) {
                scale = interpolateScale((Scaling) clip, weight);
            }
        }
        // preTranslate applies before the rotation and postScale after it, so each point is offset
        // first, then rotated, then scaled about the center.
        matrix.setRotate(angle, centerX, centerY);
        matrix.preTranslate(offsetX, offsetY);
        matrix.postScale(scale, scale, centerX, centerY);
        frame.getCanvas().drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Must run before render or release; sets the view center and builds the fitted bitmap.
     */
    public void load(ClipLabel info, int width, int height) {
        centerX = (float) width / 2;
        centerY = (float) height / 2;
        Bitmap loaded = source.loadBitmap(info.getText());

        float viewAspectRatio;
        float imageAspectRatio = (float) loaded.getWidth() / loaded.getHeight();
        viewAspectRatio = (float) width / height;

        // Bitmap is wider than the view
        if (imageAspectRatio > viewAspectRatio) {
            // Example: a 1000x500 image in a 400x400 view has ratio 2 against 1, so height becomes
            // 200 and the bitmap is 400x200.
            height = Math.round(width / imageAspectRatio);
            // Bitmap is taller than the view (or they have the same aspect ratio)
        } else {
            width = Math.round(height * imageAspectRatio);
        }

        bitmap = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);

        // For the 400x400 view and 400x200 bitmap, offsetX is 0 and offsetY is (400 - 200) / 2 =
        // 100.
        offsetX = Math.abs(centerX * 2 - bitmap.getWidth()) / 2;
        offsetY = Math.abs(centerY * 2 - bitmap.getHeight()) / 2;

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The border is one fiftieth of the bitmap height on every side, using integer division; a
        // 200-pixel-high bitmap gets 4 pixels.
        dst.inset(canvas.getHeight() / 50, canvas.getHeight() / 50);
        // A null source rect takes the whole loaded image and stretches it into dst.
        canvas.drawBitmap(loaded, null, dst, paint);
    }
}
