/*
 * Shows two tabbed music lists, a popular one and one filled from the device's audio store, both
 * backed by adapters from the presenter's music selection. UI work is expressed as integer
 * commands sent through dispatchClick, and onChildClick handles each command against the host and
 * root view. Each resume refreshes the music selection. A presenter failure shows a retry panel
 * whose button refreshes the presenter, and every other state hides it. A loader queries device
 * music and swaps the resulting cursor into the device list's adapter.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.screens.music.MusicCategory;
import com.talvelia.ezslidelyshowExp.ui.screens.music.MusicController;

import app.ui.BaseFragment;

/**
 * Lets the user pick music from the popular list or from the music on the device.
 */
public class MusicPickerFragment extends BaseFragment<ComposeVideoHost> implements PreviewListener, View.OnClickListener {

    /**
     * Command codes sent through dispatchClick and matched in onChildClick; the values only need
     * to be distinct.
     */
    private static final int SCREEN_READY = 1;
    private static final int TRY_AGAIN_BTN_CLICK = 2;
    private static final int SHOW_ERROR = 3;
    private static final int HIDE_ERROR = 4;

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, not only the first, issues SCREEN_READY, so the music selection is
        // refreshed each time the fragment returns to the foreground.
        dispatchClick(SCREEN_READY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    protected void onViewReady(View fragmentView, Bundle savedInstanceState, ComposeVideoHost host) {
        // Both lists take adapters from the same music selection, and only the list of the
        // selected category is scrolled to the selected index.
        bindMusicList(fragmentView, R.id.popular_music_list, R.id.popular_music_empty_view,
                host.getPresenter().getMusicSelection(), MusicCategory.POPULAR);
        bindMusicList(fragmentView, R.id.my_music_list, R.id.my_music_empty_view,
                host.getPresenter().getMusicSelection(), MusicCategory.MY);
        TabHost tabHost = fragmentView.findViewById(R.id.tabHost);
        // setup must run before tabs are added, because this TabHost was found by id rather than
        // provided by a TabActivity.
        tabHost.setup();
        // Tab order matters: popular is index 0 and device music is index 1, which the check below
        // relies on when it switches to tab 1 for the MY category.
        addMusicTab(tabHost, MusicCategory.POPULAR.toString(), R.id.popular_music_tab, getString(R.string.tabPopularMusic));
        addMusicTab(tabHost, MusicCategory.MY.toString(), R.id.my_music_tab, getString(R.string.tabMyMusic));
        fragmentView.findViewById(R.id.try_again_button).setOnClickListener(this);

        // Registers for presenter state changes so that failures toggle the retry panel.
        host.getPresenter().addListener(this);
        if (host.getPresenter().getMusicSelection().getSelectedCategory() == MusicCategory.MY) {
            tabHost.setCurrentTab(1);
        }
    }

    @Override
    public void onStateChanged(PreviewState status) {
        int command;
        // Only FAILED shows the retry panel, and every other state hides it.
        switch (status) {
            case FAILED:
                command = SHOW_ERROR;
                break;
            default:
                command = HIDE_ERROR;
                break;
        }
        dispatchClick(command);
    }
    @Override
    protected void onChildClick(ComposeVideoHost host, int command, View fragmentView) {
        switch (command) {
            case SCREEN_READY:
                // SCREEN_READY refreshes only the music selection, while a retry refreshes the
                // whole presenter.
                host.getPresenter().getMusicSelection().refresh();
                break;
            case TRY_AGAIN_BTN_CLICK:
                host.getPresenter().refresh();
                break;
            case SHOW_ERROR:
                fragmentView.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
                break;
            case HIDE_ERROR:
                fragmentView.findViewById(R.id.retry_layout).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader id 0 starts in onCreate, before onCreateView, so updateCursor checks that the
        // device list exists before swapping in a cursor.
        getLoaderManager().initLoader(0, null, new MusicLoaderCallbacks());
    }

    @Override
    public void onContentPrepared() {
    }


    /**
     * Feeds only the device-music list from the audio store; the popular list is left to its own
     * adapter.
     */
    private class MusicLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            updateCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // On reset the adapter drops its cursor so it stops reading a cursor the loader is
            // about to close.
            updateCursor(null);
        }

        private void updateCursor(Cursor cursor) {
            View myMusicList = findChild(R.id.my_music_list);
            if (myMusicList != null) {
                CursorAdapter adapter = (CursorAdapter) ((ListView) myMusicList).getAdapter();
                // swapCursor returns the old cursor without closing it, leaving it to the loader
                // that owns it.
                adapter.swapCursor(cursor);
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Keeps rows flagged as music with a positive duration, so a row with IS_MUSIC 0 or
            // DURATION 0 is excluded. No sort order is given, so rows come in the provider's
            // default order.
            return new CursorLoader(getContext(), Media.EXTERNAL_CONTENT_URI, MusicCursorAdapter.MUSIC_PROJECTION,
                    MediaStore.Audio.Media.IS_MUSIC + "!=? AND " + Media.DURATION + " >?",
                    new String[] {"0", "0"}, null);
        }
    }

    /**
     * Wires one list to its empty view and adapter. Only the list matching the selected category
     * is positioned at the selected index, and the other stays at its default position.
     */
    private static void bindMusicList(View fragmentView, int listViewId, int emptyViewId,
                                      MusicController musicManager, MusicCategory category) {
        ListView myMusicList = fragmentView.findViewById(listViewId);
        myMusicList.setEmptyView(fragmentView.findViewById(emptyViewId));
        myMusicList.setAdapter(musicManager.getAdapter(category));
        if (category == musicManager.getSelectedCategory()) {
            myMusicList.setSelection(musicManager.getSelectedIndex());
        }
    }

    private static void addMusicTab(TabHost tabHost, String id, int contentId, String indicator) {
        // The category's string form becomes the tab tag, and an existing child view becomes the
        // tab content.
        final TabHost.TabSpec popularSpec = tabHost.newTabSpec(id);
        popularSpec.setIndicator(indicator);
        popularSpec.setContent(contentId);
        tabHost.addTab(popularSpec);
    }

    @Override
    public void onClick(View view) {
        // Only the try-again button is routed here, and its click becomes a TRY_AGAIN_BTN_CLICK
        // command.
        if (view.getId() == R.id.try_again_button) {
            dispatchClick(TRY_AGAIN_BTN_CLICK);
        }
    }
}
