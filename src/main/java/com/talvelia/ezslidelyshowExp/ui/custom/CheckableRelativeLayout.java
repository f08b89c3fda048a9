package com.talvelia.ezslidelyshowExp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with functionality to set its children enabled/disabled
 * and selected/unselected from code
 *
 */
public class CheckableRelativeLayout extends RelativeLayout {

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only leaf views change state. Nested ViewGroups, and this layout itself, keep their own
     * enabled flag.
     */
    private static void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        for (int viewIndex = 0; viewIndex < viewGroup.getChildCount(); viewIndex++) {
            View childView = viewGroup.getChildAt(viewIndex);

            // recurse into children that are ViewGroups
            if (childView instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) childView, enabled);
            } else {
                childView.setEnabled(enabled);
            }
        }
    }

    /**
     * Same recursion as for enabled: leaves are selected, containers are passed through.
     */
    private static void setChildrenSelected(ViewGroup viewGroup, boolean selected) {
        for (int viewIndex = 0; viewIndex < viewGroup.getChildCount(); viewIndex++) {
            View childView = viewGroup.getChildAt(viewIndex);

            // recurse into children that are ViewGroups
            if (childView instanceof ViewGroup) {
                setChildrenSelected((ViewGroup) childView, selected);
            } else {
                childView.setSelected(selected);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // check if second view is enabled or not; without one the layout reads as enabled
        return (getChildCount() < 2) || getChildAt(1).isEnabled();
    }

    @Override
    public boolean isSelected() {
        // check if second view is selected or not
        return getChildCount() > 1 && getChildAt(1).isSelected();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not call super, so the layout's own enabled state is not changed here.
        setChildrenEnabled(this, enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call super; selection is applied to descendant leaves only.
        setChildrenSelected(this, selected);
    }
}
