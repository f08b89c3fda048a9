/*
 * A compat text view that loads its font from assets, using an XML attribute read as a FontFace
 * ordinal. Regular is used when the attribute is absent.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvelia.ezslidelyshowExp.R;

public class EZTextView extends AppCompatTextView {
    public EZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EZTextView);
            // Indexes FontFace.values(), so the XML integers depend on the enum's declaration
            // order.
            int fontFaceIdx = a.getInt(0, FontFace.RobotoRegular.ordinal());
            a.recycle();
            setTypeface(FontFace.values()[fontFaceIdx]);
        }
    }

    public void setTypeface(FontFace fontFace) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontFace.getAssetPath()));
    }
}
