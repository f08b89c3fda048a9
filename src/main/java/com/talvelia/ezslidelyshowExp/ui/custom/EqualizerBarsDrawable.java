/*
 * Draws a row of rounded bars whose heights rise and fall at random, like an audio level meter,
 * and redraws itself continuously while started. Bar rectangles are rebuilt whenever the bounds
 * change. Each draw asks every Bar for its current rectangle, and each Bar takes its height from
 * its own BarPhase. A BarPhase picks a random starting level and speed, decays toward zero, then
 * picks again. start schedules run, and run invalidates and reschedules itself until stop removes
 * it.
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
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EqualizerBarsDrawable extends Drawable implements Animatable, Runnable {
    private final List<Bar> bars;
    private final int barCount;
    private final int barWidth;
    private final float cornerRadius;
    private final Paint paint;
    /**
     * Guards start and stop so the runnable is scheduled or removed only once per transition.
     */
    private boolean running;

    public EqualizerBarsDrawable(int numBars, int color, int barWidth, float cornerRadius) {
        barCount = numBars;
        this.barWidth = barWidth;
        this.cornerRadius = cornerRadius;
        bars = new ArrayList<>();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each Bar rewrites its rectangle's top edge in place before it is drawn, so the heights
        // follow the clock rather than stored state.
        for (Bar b : bars) {
            RectF rect = b.getAnimatedRect();
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        bars.clear();
        // Spacing between bar left edges; subtracting one bar width keeps the last bar inside the
        // bounds. Example: width 100, barWidth 10 and 3 bars give stride 30, with bars starting at
        // 0, 30 and 60.
        float stride = ((float) (bounds.width() - barWidth)) / barCount;
        for (int i = 0; i < barCount; ++i) {
            float x = bounds.left + i * stride;
            RectF rect = new RectF(x, bounds.top, x + barWidth, bounds.bottom);
            bars.add(new Bar(rect));
        }
    }

    @Override
    public void run() {
        // Requests a redraw, then posts itself again for the current animation time, which keeps
        // redrawing until stop unschedules it.
        invalidateSelf();
        long now = AnimationUtils.currentAnimationTimeMillis();
        scheduleSelf(this, now);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            long now = AnimationUtils.currentAnimationTimeMillis();
            scheduleSelf(this, now);
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            unscheduleSelf(this);
        }
    }

    private class Bar {
        final RectF rect;
        final BarPhase phase = new BarPhase();
        final float minHeight;
        final float heightRange;

        Bar(RectF rect) {
            this.rect = rect;
            // A bar never drops below a tenth of its full height; a 50-pixel bar ranges from 5 to
            // 50.
            minHeight = rect.height() * 0.1f;
            heightRange = rect.height() - minHeight;
        }

        float currentHeight() {
            return minHeight + phase.currentPhase() * heightRange;
        }

        RectF getAnimatedRect() {
            float h = currentHeight();
            rect.top = rect.bottom - h;
            return rect;
        }
    }

    private class BarPhase {
        final Random random = new Random();
        long startTime;
        float startValue;
        float speed;

        /**
         * Returns a level in [0, 1] that falls linearly from a random start to 0; a startTime of 0
         * means a new cycle must be set up.
         */
        float currentPhase() {
            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
                startValue = random.nextFloat();
                // Rate of fall per millisecond of uptime, from 0.001 to 0.006, so a full cycle
                // lasts roughly 167 ms to one second.
                speed = 0.001f + random.nextFloat() * 0.005f;
            }
            long time = SystemClock.uptimeMillis() - startTime;
            float phase = time * speed;
            if (phase > 1) {
                phase = 1;
                // Resetting startTime makes the next call pick a fresh start level and speed.
                startTime = 0;
            }
            return startValue - phase * startValue;
        }
    }
}
