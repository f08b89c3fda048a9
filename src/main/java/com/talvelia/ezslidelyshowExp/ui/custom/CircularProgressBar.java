package com.talvelia.ezslidelyshowExp.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.talvelia.ezslidelyshowExp.R;

/**
 * Indeterminate progress bar with a custom drawable
 * as the rendered progress bar
 *
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Example: with density 2.0, a 2dp value becomes round(4.0) = 4 pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Load attributes
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.CircularProgressBar, 0, 0
        );
        // Index 1 of R.styleable.CircularProgressBar is the stroke width, defaulting to 2dp. Index 0
        // is the color, defaulting to blue.
        float strokeWidth = attributes.getDimensionPixelSize(1, dpToPx(context, 2.0F));
        int progressColor = attributes.getColor(0, Color.BLUE);
        attributes.recycle();

        // Replaces the indeterminate drawable only when attributes are given. The one-argument
        // constructor keeps the platform drawable.
        setIndeterminateDrawable(new SpinningArcDrawable(progressColor, strokeWidth));
    }
}
