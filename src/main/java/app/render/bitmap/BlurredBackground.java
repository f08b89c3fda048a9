/*
 * Loads a bitmap by key from a BitmapSource, crops it to the requested size, blurs it with a
 * RenderScript intrinsic and darkens it. Each render then draws it at the canvas origin, with an
 * alpha taken from any Fade clips in the frame. loadBlurredThumbnail fills the single
 * blurredBitmap field, which both render and release read, so it has to be called first.
 */
package app.render.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.video.timeline.ClipLabel;

import com.talvelia.videomaker.FrameTask;
import com.talvelia.videomaker.traits.Fade;
import com.talvelia.videomaker.bitmap.BitmapHelper;
import com.talvelia.videomaker.decode.Frame;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.WeightedClips;

/**
 * Draws a blurred, darkened thumbnail at the frame origin; its alpha comes from the last Fade
 * clip in the frame.
 */
public class BlurredBackground extends BitmapHelper implements FrameTask<Frame> {
    private final BitmapSource source;
    /**
     * Set only by loadBlurredThumbnail, and replaced by each of its three steps in turn.
     */
    private Bitmap blurredBitmap;
    private final Paint paint;
    private Context context;

    public BlurredBackground(Context context, BitmapSource source) {
        this.context = context;
        this.source = source;
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
    }

    @Override
    public void release() {
        blurredBitmap.recycle();
    }

    /**
     * Must run before render or release, both of which use blurredBitmap.
     */
    public void loadBlurredThumbnail(ClipLabel info, int width, int height) {
        blurredBitmap = source.loadBitmap(info.getText());
        // extractThumbnail scales and center-crops the loaded bitmap to exactly width by height,
        // so the blur works at the target size.
        blurredBitmap = ThumbnailUtils.extractThumbnail(blurredBitmap, width, height, 0);

        // blur recycles the bitmap it is given and returns a new one of the same size, so the
        // field must be reassigned here.
        blurredBitmap = blur(context, blurredBitmap);
        // Darken the blurred image
        Canvas canvas = new Canvas(blurredBitmap);
        // drawColor blends source-over by default, so the translucent black layer dims the blurred
        // pixels rather than replacing them.
        canvas.drawColor(0xB0000000);
    }

    @Override
    public void render(Frame frame, WeightedClips clips) {
        int alpha = 255;
        paint.setAlpha(alpha);
        // Each Fade clip overwrites the alpha, so the last one wins; with none, alpha stays 255
        // (opaque).
        for (int i = 0; i < clips.getCount(); ++i) {
            Clip clip = clips.getClip(i);
            float weight = clips.getWeight(i);
            if (clip instanceof Fade) {
                // If interpolateAlpha returns 0.5, alpha becomes Math.round(127.5) = 128.
                alpha = Math.round(interpolateAlpha((Fade) clip, weight) * 255.0F);
                paint.setAlpha(alpha);
            }
        }
        // The bitmap is drawn unscaled at 0,0, so it covers the frame only up to the width and
        // height given to loadBlurredThumbnail.
        frame.getCanvas().drawBitmap(blurredBitmap, 0, 0, paint);
    }

    private static Bitmap blur(Context context, Bitmap bitmap) {
        // A separate ARGB_8888 bitmap of the same size is needed because the blur reads one
        // Allocation and writes into another.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation allocationIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allocationOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        intrinsicBlur.setRadius(25f);
        intrinsicBlur.setInput(allocationIn);
        intrinsicBlur.forEach(allocationOut);
        // forEach writes only into the Allocation, so copyTo is needed to move the result into
        // outputBitmap.
        allocationOut.copyTo(outputBitmap);
        // The input is recycled here, so callers must not use the bitmap they passed in after this
        // call.
        bitmap.recycle();
        renderScript.destroy();
        return outputBitmap;
    }
}
