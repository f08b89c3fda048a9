/*
 * A video view forced to 16:9 by resetting its height from the width the parent class measured.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class WideVideoView extends VideoView {
    public WideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 720 gives a height of 405. The incoming height spec is ignored in the result.
        setMeasuredDimension(getMeasuredWidth(), Math.round(9f * getMeasuredWidth() / 16f));
    }
}
