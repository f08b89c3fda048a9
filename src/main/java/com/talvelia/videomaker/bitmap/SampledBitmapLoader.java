/*
 * Decodes an image file downsampled toward a required size. It uses the dimensions given to the
 * constructor, or, when either is negative, reads them once from the file header and caches them
 * in the fields for later loads.
 */
package com.talvelia.videomaker.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SampledBitmapLoader {
    private final String filePath;
    
    /**
     * A negative width or height marks the source size as unknown until load reads it.
     */
    private int width;
    private int height;

    public SampledBitmapLoader(String filePath, int originalWidth, int originalHeight) {
        this.filePath = filePath;

        width = originalWidth;
        height = originalHeight;
    }

    public Bitmap load(int requiredWidth, int requiredHeight) {
        // Read original image dimensions if they are not yet set
        if (width < 0 || height < 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            width = options.outWidth;
            height = options.outHeight;
        }

        return decodeSampled(filePath, requiredWidth, requiredHeight, width, height);
    }

    private static int calculateSampleSize(int originalWidth, int originalHeight, int requiredWidth, int requiredHeight) {
        // Takes the larger rounded ratio. For example, 4000x3000 toward 1000x1000 gives max(4, 3)
        // = 4. A ratio below 0.5 rounds to 0, which the decoder treats as 1, meaning full size.
        return Math.max(Math.round((float) originalWidth / requiredWidth), Math.round((float) originalHeight / requiredHeight));
    }

    private static Bitmap decodeSampled(String filePath, int requiredWidth, int requiredHeight, int originalWidth, int originalHeight) {
        BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
        sampledOptions.inSampleSize = calculateSampleSize(originalWidth, originalHeight, requiredWidth, requiredHeight);
        sampledOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, sampledOptions);
    }
}
