/*
 * Shows three tabs, theme, duration and music, each swapping a matching child fragment into
 * fragment_container. The selected tab is marked selected with its text label visible. Its view id
 * is saved under "selected" so the highlight comes back after recreation. The themes page is shown
 * on first creation.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseFragment;

import com.talvelia.ezslidelyshowExp.R;

public class TitleFragment extends BaseFragment<TitleFragment.TitleFragmentListener> implements View.OnClickListener {

    public interface TitleFragmentListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_video, container, false);
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState, TitleFragmentListener host) {
        rootView.findViewById(R.id.action_theme).setOnClickListener(this);
        rootView.findViewById(R.id.action_duration).setOnClickListener(this);
        rootView.findViewById(R.id.action_music).setOnClickListener(this);
        // On recreation the child fragment manager restores the shown page itself, so only the
        // highlight is reapplied.
        if (savedInstanceState == null) {
            showFragment(new ThemesFragment());
            setSelection(true, R.id.action_theme);
        } else {
            setSelection(true, savedInstanceState.getInt("selected"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("selected", findSelected(R.id.action_theme, R.id.action_duration, R.id.action_music));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Clears every tab before selecting the clicked one, so only one stays highlighted.
        setSelection(false, R.id.action_theme, R.id.action_duration, R.id.action_music);
        setSelection(true, v.getId());
        BaseFragment fragment = null;
        switch (v.getId()) {
            case R.id.action_theme:
                fragment = new ThemesFragment();
                break;
            case R.id.action_duration:
                fragment = new DurationFragment();
                break;
            case R.id.action_music:
                fragment = new MusicPickerFragment();
                break;
        }
        if (fragment != null)
            showFragment(fragment);
    }

    /**
     * Returns the id of the first selected tab in argument order, or 0 when none is selected.
     */
    private int findSelected(int... children) {
        for (Integer id : children) {
            View view = findChild(id);
            if (view != null && view.isSelected()) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Each tab view must contain a child tagged "text"; it is shown only while the tab is
     * selected.
     */
    private void setSelection(boolean selected, int... children) {
        for (Integer id : children) {
            View view = findChild(id);
            if (view != null) {
                view.setSelected(selected);
                view.findViewWithTag("text").setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Tags each page with its class name. Since replace removes the previous page, a match means
     * that page is already showing, and tapping its tab again does nothing.
     */
    private synchronized void showFragment(Fragment fragment) {
        String tag = fragment.getClass().getCanonicalName();
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(tag) != null)
            return;
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, tag);
        ft.commit();
    }
}
