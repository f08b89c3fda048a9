/*
 * Image view whose measured height follows its measured width. The width is divided by a ratio and
 * reduced by an offset, both read from XML attributes.
 */
package com.talvelia.ezslidelyshowExp.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvelia.ezslidelyshowExp.R;

public class AspectView extends AppCompatImageView {

    private float aspectRatio = 1.0f;
    private int heightOffset;

    /**
     * Created from code, it keeps the defaults, ratio 1.0 and offset 0, so it measures square.
     */
    public AspectView(Context context) {
        super(context);
    }

    public AspectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AspectView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectView);
        // Indices refer to positions in R.styleable.AspectView: 1 is the height offset, 0 the ratio.
        heightOffset = a.getDimensionPixelSize(1, 0);
        aspectRatio = a.getFloat(0, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. Example: width 1080, ratio 1.5 and offset 40 give round(720)
        // − 40 = 680 pixels.
        setMeasuredDimension(width, Math.round(width / aspectRatio) - heightOffset);
    }
}
