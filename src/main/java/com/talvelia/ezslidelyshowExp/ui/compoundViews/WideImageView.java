/*
 * An image view forced to 16:9: after the parent class measures, the height is recalculated from
 * the width.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class WideImageView extends AppCompatImageView {
    public WideImageView(Context context) {
        super(context);
    }

    public WideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 1080 gives 9*1080/16=607.5, which rounds to a height of 608.
        setMeasuredDimension(getMeasuredWidth(), Math.round(9f * getMeasuredWidth() / 16f));
    }
}
