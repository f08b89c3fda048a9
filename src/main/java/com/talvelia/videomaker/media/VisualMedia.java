/*
 * Accessors shared by visual media: rotation, pixel size and crop rectangle.
 */
package com.talvelia.videomaker.media;

import android.graphics.Rect;

public interface VisualMedia extends FilePathProvider {
    float getRotation();

    int getWidth();

    int getHeight();

    Rect getCrop();
}
