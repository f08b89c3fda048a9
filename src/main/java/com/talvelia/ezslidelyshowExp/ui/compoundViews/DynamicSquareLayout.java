package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.util.DimensionUtils;

public class DynamicSquareLayout extends FrameLayout {
    private int paddingPx;

    public DynamicSquareLayout(Context context) {
        super(context);
        initPadding(context);
    }

    public DynamicSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding(context);
    }

    public DynamicSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPadding(context);
    }

    private void initPadding(Context context) {
        // 24dp converted to pixels once per view, used on all four sides in the wide case.
        this.paddingPx = DimensionUtils.dpToPx(context, 24.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        // When wider than tall, pad the sides to center the content; otherwise measure as a square
        if (originalWidth > originalHeight) {
            // Leaves a square content area: 1000x600 with 48px padding gives 248px sides and
            // 504x504 content.
            int horizPadding = ((originalWidth - originalHeight) / 2) + this.paddingPx;
            setPadding(horizPadding, this.paddingPx, horizPadding, this.paddingPx);
        } else {
            // Reusing the width spec, mode included, makes the height equal the width. Padding
            // from an earlier wide measure is cleared.
            setPadding(0, 0, 0, 0);
            newHeightMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
