/*
 * An edit text that takes its font from an XML index into FontFace, defaulting to Roboto Light. It
 * also rewrites the editor options whenever an input connection is made.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.talvelia.ezslidelyshowExp.R;

public class EZEditText extends EditText {
    public EZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout preview, so no font asset is loaded there.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EZEditText);
            // The integer is used as an ordinal, so a value outside the FontFace range throws on
            // the lookup below.
            int fontFaceIdx = a.getInt(0, FontFace.RobotoLight.ordinal());
            a.recycle();
            setTypeface(FontFace.values()[fontFaceIdx]);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Replace the IME action with "done" and clear the no-enter-action flag
        if ((outAttrs.imeOptions & 255 & 6) != 0) {
            // XOR with the masked low byte zeroes those eight bits, and OR then sets them to 6.
            outAttrs.imeOptions = (outAttrs.imeOptions ^ (outAttrs.imeOptions & 255)) | 6;
        }
        if ((outAttrs.imeOptions & 1073741824) != 0) {
            EditorInfo editorInfo = outAttrs;
            // ANDing with the complement of bit 30 clears only that bit. The trailing OR 0 has no
            // effect.
            editorInfo.imeOptions = (editorInfo.imeOptions & -1073741825) | 0;
        }
        return inputConnection;
    }

    public void setTypeface(FontFace fontFace) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontFace.getAssetPath()));
    }
}
