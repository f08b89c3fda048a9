package com.talvelia.ezslidelyshowExp.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.talvelia.ezslidelyshowExp.R;

/**
 * A seek bar that draws its own track, progress and round thumb.
 *
 */
public class VideoSeekBar extends AppCompatSeekBar {

    // custom painting
    protected Paint backgroundPaint;
    protected Paint progressPaint;
    protected Paint thumbPaint;

    // custom size and position parameters
    protected int thumbRadius;
    private int thumbSize;
    protected int trackHeight;
    protected int trackTop;
    protected int usableWidth;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VideoSeekBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, final AttributeSet attrs) {
        final TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.VideoSeekBar, 0, 0);
        // Every value defaults to 0 when absent: a zero-size thumb, zero-height track and
        // transparent colors.
        thumbSize = attributes.getDimensionPixelSize(2, 0);
        thumbRadius = thumbSize / 2;
        trackHeight = attributes.getDimensionPixelSize(4, 0);
        int unprogressedTrackColor =
                attributes.getColor(3, 0);
        int thumbColor = attributes.getColor(1, 0);
        int progressedTrackColor =
                attributes.getColor(0, 0);
        attributes.recycle();


        // setup background color
        backgroundPaint = new Paint();
        backgroundPaint.setColor(unprogressedTrackColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // setup foreground color showing the progress
        progressPaint = new Paint();
        progressPaint.setColor(progressedTrackColor);
        progressPaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint();
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int progressPx;

        // calculate progress to be drawn on seek bar track based upon current progress
        if (getMax() != 0) {
            // Multiplies before dividing to keep integer precision. With max 100, progress 50,
            // usableWidth 200 and thumbRadius 10, this gives 50 * 200 / 100 + 10 = 110.
            progressPx = ((getProgress() * usableWidth) / getMax()) + thumbRadius;
        } else {
            // A max of 0 would divide by zero, so the progress edge is pinned to the left.
            progressPx = 0;
        }

        // draw the rest of the track with the background paint and the
        // part up to the current progress with the progress paint
        int height = trackTop + trackHeight;
        canvas.drawRect(new Rect(progressPx, trackTop, getWidth(), height), backgroundPaint);
        // The background is drawn from the progress edge to the full width, and the progress from
        // 0 to that edge. The two never overlap.
        canvas.drawRect(new Rect(0, trackTop, progressPx, height), progressPaint);

        // add a progress indicator
        int indicatorX = progressPx;
        float half = getHeight() / 2.0f;
        // The thumb is centered on the progress edge and vertically in the view, independent of
        // trackTop.
        RectF thumbRect = new RectF(
                indicatorX - thumbRadius, half - thumbRadius,
                indicatorX + thumbRadius, half + thumbRadius
        );
        canvas.drawOval(thumbRect, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centers the track: height 40 with track height 4 gives a top of round(18.0) = 18.
        trackTop = Math.round((h - trackHeight) / 2.0f);
        // Removing one thumb diameter keeps the thumb inside the view. With width 220 and thumb
        // 20, the center moves from 10 to 210, so its edges stay within 0 to 220.
        usableWidth = w - thumbSize;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
