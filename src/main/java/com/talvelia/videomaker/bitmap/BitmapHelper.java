/*
 * Static helpers for drawing clips. Three of them move linearly between the start and end value of
 * a fade, rotation or scaling trait. The fourth decodes a media file near a target size, crops and
 * rotates it as the media describes, and can stretch it up to that size. Each intermediate bitmap
 * is recycled once a different replacement exists, so the caller owns only the returned bitmap.
 */
package com.talvelia.videomaker.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.talvelia.videomaker.traits.Fade;
import com.talvelia.videomaker.traits.Scaling;
import com.talvelia.videomaker.traits.Rotation;
import com.talvelia.videomaker.media.VisualMedia;

import java.io.File;
import java.io.FileNotFoundException;

public class BitmapHelper {

    // Moves from the start alpha toward the end alpha by the given fraction.
    protected static float interpolateAlpha(Fade fade,
                                          float weight) {
        // Example: start 1, end 0, weight 0.25 gives difference 1, and since end is not above
        // start the result is 1 - 0.25 = 0.75. Equal ends return the start value. A weight outside
        // 0 to 1 goes past the ends, since nothing clamps it.
        float difference = Math.abs(fade.getEndAlpha() - fade.getStartAlpha());
        if (fade.getEndAlpha() > fade.getStartAlpha())
            return fade.getStartAlpha() + (difference * weight);
        else
            return fade.getStartAlpha() - (difference * weight);
    }

    // Moves from the start angle toward the end angle by the given fraction.
    protected static float interpolateAngle(Rotation rotation,
                                          float weight) {
        // Example: start 2, end 4, weight 0.5 gives 3.
        float difference = Math.abs(rotation.getEndAngle() - rotation.getStartAngle());
        if (rotation.getEndAngle() > rotation.getStartAngle())
            return rotation.getStartAngle() + (difference * weight);
        else
            return rotation.getStartAngle() - (difference * weight);
    }

    // Moves from the start scale toward the end scale by the given fraction.
    protected static float interpolateScale(Scaling scaling,
                                            float weight) {
        // Example: start 0, end 1, weight 0.3 gives 0.3.
        float difference = Math.abs(scaling.getEndScale() - scaling.getStartScale());
        if (scaling.getEndScale() > scaling.getStartScale())
            return scaling.getStartScale() + (difference * weight);
        else
            return scaling.getStartScale() - (difference * weight);
    }

    /**
     * Throws FileNotFoundException when the path does not exist, decodes near the required size,
     * then crops and rotates in a single createBitmap call.
     */
    protected static Bitmap loadClipBitmap(VisualMedia visualMedia,
                                           int requiredWidth,
                                           int requiredHeight,
                                           boolean scale) throws FileNotFoundException {
        if ( ! new File(visualMedia.getFilePath()).exists() ) {
            throw new FileNotFoundException("No source file");
        }

        SampledBitmapLoader loader = new SampledBitmapLoader(
                visualMedia.getFilePath(), 
                visualMedia.getWidth(), 
                visualMedia.getHeight());
        
        Bitmap sourceBitmap = loader.load(requiredWidth, requiredHeight);
        // BitmapFactory yields null when it cannot decode the file, and that null is reported here
        // as a NullPointerException.
        if ( sourceBitmap == null ) {
            throw new NullPointerException("Loaded bitmap is null");
        }

        // The crop is given in the media's full-size pixels, so each edge is scaled to the decoded
        // size, multiplying before dividing to keep integer precision. For example, media width
        // 4000, decoded width 1000 and crop left 800 give x = 1000 * 800 / 4000 = 200.
        int x = sourceBitmap.getWidth() * visualMedia.getCrop().left / visualMedia.getWidth();
        int y = sourceBitmap.getHeight() * visualMedia.getCrop().top / visualMedia.getHeight();
        int width = sourceBitmap.getWidth() * visualMedia.getCrop().width() / visualMedia.getWidth();
        int height = sourceBitmap.getHeight() * visualMedia.getCrop().height() / visualMedia.getHeight();

        Matrix matrix = new Matrix();
        if (visualMedia.getRotation() != 0.0f) {
            matrix.postRotate(visualMedia.getRotation());
        }

        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, x, y, width, height, matrix, true);
        // createBitmap can hand back the source itself, so the source is recycled only when a
        // different bitmap came back.
        if (bitmap != sourceBitmap) {
            sourceBitmap.recycle();
        }

        // if the image is too small, stretch it
        if (scale && (bitmap.getWidth() < requiredWidth && bitmap.getHeight() < requiredHeight)) {
            // Stretches to exactly the required size without keeping the aspect ratio. An image
            // smaller in only one dimension is left as it is.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, true);
            if (bitmap != scaledBitmap) {
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
        }

        return bitmap;
    }

}
