/*
 * A video view measured square by passing its width spec as the height spec as well.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SquareVideoView extends VideoView {
    public SquareVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode carries over too, so an exact width gives an exact, equal height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
