/*
 * Shows the presenter's theme choices in a horizontal fixed-size list and scrolls to the currently
 * selected theme once the view is ready. It builds on PreviewFragment, running its onViewReady
 * first, and has no state of its own to reset.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvelia.ezslidelyshowExp.R;

public class ThemesFragment extends PreviewFragment<ThemesFragment.ThemesHost> {

    public interface ThemesHost extends PreviewFragment.PreviewHost {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_themes, container, false);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState, ThemesHost host) {
        // The parent's setup runs first, before the list is bound.
        super.onViewReady(view, savedInstanceState, host);
        RecyclerView list = view.findViewById(R.id.theme_list);
        // A fixed size lets the RecyclerView skip relaying itself out when adapter contents
        // change.
        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(llm);
        list.setAdapter(host.getPresenter().getThemeSelection().getAdapter());

        final RecyclerView.ItemAnimator itemAnimator = list.getItemAnimator();
        // Change animations are turned off, so an updated item, such as one whose selection
        // changed, is redrawn in place instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Scrolling happens after the adapter is set so that the position refers to an existing
        // item.
        llm.scrollToPosition(host.getPresenter().getThemeSelection().getSelectedIndex());
    }


    @Override
    protected void onResetState() {

    }
}
