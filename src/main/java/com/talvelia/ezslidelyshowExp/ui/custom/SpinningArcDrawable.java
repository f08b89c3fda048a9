/*
 * Draws a stroked 90-degree arc whose start angle follows the animation time. It keeps redrawing
 * by scheduling itself as a Runnable: start posts the first run, each run invalidates and posts
 * the next, and stop unschedules the loop.
 */
package com.talvelia.ezslidelyshowExp.ui.custom;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

/**
 * An indeterminate spinner: a quarter arc that turns once a second while running. Like
 * EqualizerBarsDrawable it is its own frame callback.
 */
public class SpinningArcDrawable extends Drawable implements Animatable, Runnable {
    private static final long TURN_MILLIS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long startTime;
    private boolean running;

    public SpinningArcDrawable(int color, float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // When stopped, elapsed is 0, so the arc rests from 12 to 3 o'clock. Example: 1250 ms
        // after start gives 250 % 1000 = 250 and an angle of 90, so the arc spans 3 to 6 o'clock.
        long elapsed = running ? AnimationUtils.currentAnimationTimeMillis() - startTime : 0;
        float angle = 360f * (elapsed % TURN_MILLIS) / TURN_MILLIS;
        canvas.drawArc(oval, angle - 90, 90, false, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The stroke is centred on the oval, so an inset of half its width keeps the whole stroke
        // inside the bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void run() {
        invalidateSelf();
        // Posting at the current time asks for the next pass as soon as possible, so there is one
        // invalidate per pass until stop removes it.
        scheduleSelf(this, AnimationUtils.currentAnimationTimeMillis());
    }

    @Override
    public void start() {
        // The running check keeps a second start from resetting the phase or posting a second
        // loop.
        if (!running) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            scheduleSelf(this, startTime);
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            unscheduleSelf(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
