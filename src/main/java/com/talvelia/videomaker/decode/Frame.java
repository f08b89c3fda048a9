/*
 * Allocates the bitmap once per instance, and getCanvas and getBitmap always return that same
 * canvas and bitmap, so drawing through the canvas changes the returned bitmap's pixels.
 */
package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An ARGB_8888 output frame and the canvas that draws on it.
 */
public class Frame {
    private final Bitmap bitmap;
    private final Canvas canvas;

    public Frame(int width, int height) {
        // Width and height must both be positive, or createBitmap throws IllegalArgumentException.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }
}
