/*
 * Measures a frame layout so that its content area, inside the padding, matches a target
 * width-to-height ratio. Both sizes are then forced to exact specs. setAspectRatio stores the
 * ratio and asks for a new layout.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    /**
     * Relative tolerance: ratios within 1% of the target leave the incoming specs untouched.
     */
    private static final double MARGIN = 0.01d;
    /**
     * Starts square. Zero turns the adjustment off.
     */
    private double aspectRatio = 1.0d;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = widthMeasureSpec;
        int newHeightMeasureSpec = heightMeasureSpec;
        if (this.aspectRatio > 0.0d) {
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int widthWithoutPadding = (originalWidth - getPaddingLeft()) - getPaddingRight();
            int heightWithoutPadding = originalHeight - (getPaddingTop() + getPaddingBottom());
            // With zero content height this is Infinity or NaN, so the check below fails and the
            // else branch sets the width to 0.
            double curRatio = ((double) widthWithoutPadding) / ((double) heightWithoutPadding);
            // Only resize when the current ratio is not within the tolerance of the target
            if (!(Math.abs((this.aspectRatio / curRatio) - 1.0d) < MARGIN)) {
                // Only ever shrinks one side. Target 2.0 on 400x400 gives 2/1-1=1>0, so height
                // becomes 200. Target 0.5 gives -0.5, so width becomes 200.
                if (((this.aspectRatio / curRatio) - 1.0d) > 0.0d) {
                    heightWithoutPadding = (int) (widthWithoutPadding / this.aspectRatio);
                } else {
                    widthWithoutPadding = (int) (heightWithoutPadding * this.aspectRatio);
                }
                // Padding is added back so the exact spec covers the whole view.
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightWithoutPadding + (getPaddingTop() + getPaddingBottom()), MeasureSpec.EXACTLY);
                newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthWithoutPadding + (getPaddingLeft() + getPaddingRight()), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Negative values throw. Setting the current value again skips the relayout.
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0.0d) {
            throw new IllegalArgumentException();
        } else if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
