/*
 * A text view whose XML attributes can set its initial text and an optional left icon, on top of
 * the font chosen by EZTextView.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talvelia.ezslidelyshowExp.R;

public class EZButton extends EZTextView {
    public EZButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttributes(attrs);
    }

    private void applyStyleAttributes(AttributeSet attribs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attribs, R.styleable.EZButton, 0, 0);
        try {
            // Attributes are read by their index in the EZButton styleable array. Zero means
            // unset.
            int text = a.getResourceId(2, 0);
            int icon = a.getResourceId(0, 0);
            boolean hasIcon = a.getBoolean(3, false);
            if (text != 0) {
                setText(text);
            }
            // The icon shows only when the flag is true and a drawable id was given.
            if (hasIcon && icon != 0) {
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        } finally {
            // Done in finally so the array is recycled even if setText or the drawable call
            // throws.
            a.recycle();
        }
    }
}
