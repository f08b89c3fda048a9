/*
 * A centered bold counter drawn on a circle background. Callers set the number and switch the
 * background between a blue circle, a default check and a plus check.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.util.AttributeSet;

import com.talvelia.ezslidelyshowExp.R;

public class EZSelectionCircle extends EZTextView {
    public EZSelectionCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(FontFace.RobotoBold);
        }
        // Applied outside the edit-mode check, so gravity, color and background also show in the
        // layout preview.
        setGravity(17);
        setTextColor(context.getResources().getColor(R.color.source_grid_item_counter_text));
        // Starts with the default check background.
        setNumbersMode(false);
    }

    public void setCounter(int count) {
        setText(Integer.toString(count));
    }

    /**
     * True picks the blue circle and false the default check.
     */
    public void setNumbersMode(boolean initialState) {
        setBackgroundResource(initialState ? R.drawable.edit_blue_circle : R.drawable.edit_default_check);
    }

    public void setSelectorSelected(boolean selected) {
        setBackgroundResource(selected ? R.drawable.edit_circle_plus_check : R.drawable.edit_default_check);
    }
}
