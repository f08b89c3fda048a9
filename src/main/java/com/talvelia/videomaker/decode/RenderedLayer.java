package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;

/**
 * One drawn animation layer and how it is shown.
 */
public interface RenderedLayer {
    boolean isVisible();

    float getAlpha();

    Bitmap getBitmap();
}
