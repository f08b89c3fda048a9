/*
 * Draws a fixed-width bar that slides horizontally across its bounds to mark playback progress.
 * onBoundsChange records the available width and places the bar at the start; setProgress moves it
 * and requests a redraw.
 */
package com.talvelia.ezslidelyshowExp.ui.custom;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws play indicator.
 */
public class PlayIndicatorDrawable extends Drawable {
    private final Paint paint;
    private Rect rect = new Rect();
    private int width;
    private final int totalWidth;

    public PlayIndicatorDrawable(int width, int color) {
        totalWidth = width;
        paint = new Paint();
        paint.setColor(color);
    }


    public void setProgress(float progress) {
        positionRect(rect, progress, totalWidth, width);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        width = bounds.width();
        rect = new Rect(bounds);
        positionRect(rect, 0f, totalWidth, width);
    }

    /**
     * Progress 0 puts the bar's left edge at 0 and progress 1 puts its right edge at width.
     * Example: width 300, bar width 10 and progress 0.5 give left 145 and right 155. Top and
     * bottom stay as copied from the bounds.
     */
    private static void positionRect(Rect rect, float progress, int totalWidth, int width) {
        rect.left = Math.round((width - totalWidth) * progress);
        rect.right = rect.left + totalWidth;
    }
}
