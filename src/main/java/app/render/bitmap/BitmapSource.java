package app.render.bitmap;

import android.graphics.Bitmap;

/**
 * Interface that loads {@code Bitmaps} using a specific key.
 */
public interface BitmapSource {
    /**
     * Loads the bitmap using the specified key.
     */
    Bitmap loadBitmap(String key);
}
