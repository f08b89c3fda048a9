/*
 * Keeps an ordered list of option views, each tied to a threshold, and reports a click as the
 * clicked option's threshold with byUser true. updateOptions enables each option whose threshold
 * fits the given amount and marks the one equal to the current threshold as selected. Views are
 * looked up under the parent passed to each call, so every call needs the same parent for the ids
 * to resolve to the same views.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds option views to thresholds, enables and selects them and reports clicks on them.
 */
public class OptionSelectorGroup {

    public interface OptionSelectionListener {

        void onOptionSelected(int threshold, boolean byUser);
    }

    private class OptionItem {

        int viewId;
        int threshold;

        public OptionItem(int viewId, int threshold) {
            this.viewId = viewId;
            this.threshold = threshold;
        }
    }

    private class OptionClickListener implements View.OnClickListener {

        private final int position;

        /**
         * The listener stores the option's index and reads the list at click time.
         */
        private OptionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onOptionSelected(options.get(position).threshold, true);
        }
    }

    private final List<OptionItem> options = new ArrayList<OptionItem>();
    private final OptionSelectionListener listener;

    /**
     * Construct new instance providing event listener.
     *
     * @param listener listener.
     */
    public OptionSelectorGroup(OptionSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Detaching listeners before clearing stops old views from reporting indexes into a list that
     * no longer holds them.
     */
    public void clearOptions(View parent) {
        for (OptionItem item : options) {
            parent.findViewById(item.viewId).setOnClickListener(null);
        }
        options.clear();
    }

    public void addOption(View parent, int id, int threshold) {
        options.add(new OptionItem(id, threshold));
        // The new item's index is size minus one, so the third option added gets index 2.
        parent.findViewById(id).setOnClickListener(new OptionClickListener(options.size() - 1));
    }

    public void updateOptions(View parent, int threshold, int amount) {
        for (OptionItem item : options) {
            View view = parent.findViewById(item.viewId);
            // For example, with amount 5, options with thresholds 3 and 5 are enabled and one with
            // 8 is disabled. A disabled option is never shown as selected, even if its threshold
            // matches.
            view.setEnabled(item.threshold <= amount);
            view.setSelected(view.isEnabled() && threshold == item.threshold);
        }
    }
}
