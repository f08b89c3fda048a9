/*
 * Drives a music picker with two lists: a popular list backed by a TrackList whose tracks are
 * downloaded on demand, and a list of the user's own songs from a cursor adapter. Every change is
 * posted as a Message to one StateStore, whether it comes from a public call, a list click, the
 * list's status listener or a finished download. Its reduce builds a fresh ViewState and fills a
 * StateChanges record. Its onStateChanged then refreshes the adapters, plays or pauses the player
 * and hands the state to the subclass. The subclass names the default song and receives each new
 * state, and the selection can be saved and restored as a string.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ListAdapter;

import app.async.MainThreadReducer;
import app.content.sync.DownloadState;
import app.content.sync.RequestTracker;
import app.content.sync.StatusListener;
import app.content.sync.Track;
import app.content.sync.TrackList;
import app.json.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MusicController {

    private final TrackList dataSource;
    private final StateStore stateStore;
    private final PopularMusicAdapter popularAdapter;
    private final MyMusicAdapter myAdapter;
    private final WakeLockController player;
    private final Downloader downloader;

    /**
     * Maps list status to messages: FINISHED selects the default song, FAILED marks the list
     * failed, and any other status only re-runs reduce so the view state is rebuilt. It is
     * registered from reduce on every dispatch.
     */
    private final StatusListener listener = new StatusListener() {

        @Override
        public void onStatusChanged(DownloadState status) {
            switch (status) {
                case FINISHED:
                    stateStore.dispatch(new Message(ActionType.SELECT_DEFAULT_MUSIC));
                    break;
                case FAILED:
                    stateStore.dispatch(new Message(ActionType.LIST_LOAD_FAILED));
                    break;
                default:
                    stateStore.dispatch(new Message(ActionType.REFRESH_STATE));
                    break;
            }
        }
    };

    /**
     * The user's own songs are always marked as chosen by the user, and the adapter later matches
     * them by path, not by index.
     */
    private Selection buildMySelection(int index, String path, String artist, String title) {
        return new Selection(MusicCategory.MY, index, path, true, artist, title);
    }

    /**
     * Path, artist and title are copied from the track at index, so index must lie within
     * getItemCount.
     */
    private Selection buildPopularSelection(int index, boolean user) {
        Track item = getDataSource().getItem(index);
        return new Selection(MusicCategory.POPULAR, index, item.getHandle().getFilePath(), user, item.getArtist(), item.getTitle());
    }

    /**
     * The track index doubles as the request id, which Downloader.onFinished sends back inside
     * MUSIC_LOADED or MUSIC_LOAD_FAILED.
     */
    private boolean requestDownload(int index) {
        return downloader.request(index, getDataSource().getItem(index).getHandle());
    }

    /**
     * Own songs are always kept; a popular one counts only once the list is loaded, and then the
     * downloader's answer decides. Short-circuiting means no request is made while the list is
     * still loading, but each reduce with a popular selection and a loaded list calls
     * downloader.request again.
     */
    private boolean isSelectionKept(boolean listLoaded, SongSelection selection) {
        return selection.getSource() == MusicCategory.MY || (listLoaded && requestDownload(selection.getIndex()));
    }

    /**
     * Returns the first track whose id equals id, or -1 when id is null or nothing matches.
     */
    private int indexOfId(String id) {
        // A null id skips the scan, and the caller's Math.max turns the resulting -1 into index 0.
        if (id != null) {
            for (int i = 0; i < getDataSource().getItemCount(); i++) {
                Track item = getDataSource().getItem(i);
                if (item.getId().equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Builds the helpers but registers and dispatches nothing; the list listener is first attached
     * by the first reduce.
     */
    protected MusicController(Activity activity, Handler handler, TrackList dataSource) {
        this.dataSource = dataSource;
        this.popularAdapter = new PopularMusicAdapter();
        this.myAdapter = new MyMusicAdapter(activity);
        this.downloader = new Downloader();
        this.player = new WakeLockController(activity, handler);
        this.stateStore = new StateStore();
    }

    protected abstract void onStateChanged(MusicViewState data);

    protected abstract String getDefaultSongId();

    private TrackList getDataSource() {
        return dataSource;
    }

    public ListAdapter getAdapter(MusicCategory tab) {
        if (tab == MusicCategory.MY) {
            myAdapter.swapCursor(null);
            return myAdapter;
        }
        return popularAdapter;
    }

    /**
     * Only stops the player; the state store is left as it is.
     */
    public void cancelPendingUpdates() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void refresh() {
        stateStore.dispatch(new Message(ActionType.REFRESH_STATE));
    }

    public void selectDefault() {
        stateStore.dispatch(new Message(ActionType.SELECT_DEFAULT_MUSIC));
    }

    /**
     * Takes the string from getSelectionJson. An empty string, or one that does not parse as JSON,
     * leaves the state unchanged; otherwise SET_STATE stops the player and installs the selection.
     */
    public void restoreState(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                Message message = new Message(ActionType.SET_STATE, 0, new Selection(new JSONObject(data)));
                stateStore.dispatch(message);
            }
            catch (JSONException e) {
                // ignored nothing to restore
            }
        }
    }

    public String getSelectionJson() {
        Selection selection = stateStore.getState().selection;
        // An empty string stands for no selection, and restoreState skips it.
        return selection != null ? selection.toString() : "";
    }

    public MusicCategory getSelectedCategory() {
        // While no song is ready, these getters fall back to POPULAR, index 0, and null artist and
        // title.
        return stateStore.getState().isMusicReady() ? stateStore.getState().selection.getSource() : MusicCategory.POPULAR;
    }

    public int getSelectedIndex() {
        return stateStore.getState().isMusicReady() ? stateStore.getState().selection.getIndex() : 0;
    }

    public String getArtist() {
        return stateStore.getState().isMusicReady() ? stateStore.getState().selection.getArtist() : null;
    }

    public String getSongTitle() {
        return stateStore.getState().isMusicReady() ? stateStore.getState().selection.getTitle() : null;
    }

    /**
     * Every type still runs the common steps of reduce, re-checking the list state and musicReady,
     * even where its case does nothing.
     */
    private enum ActionType {
        REFRESH_STATE,
        LOADING_LIST,
        LIST_LOADED,
        LIST_LOAD_FAILED,
        MUSIC_LOADED,
        MUSIC_LOAD_FAILED,
        SELECT_DEFAULT_MUSIC,
        SELECT_MUSIC,
        SET_STATE
    }


    /**
     * index carries the track position for MUSIC_LOADED and MUSIC_LOAD_FAILED; selection carries
     * the new choice for SET_STATE and SELECT_MUSIC.
     */
    private class Message {
        final ActionType type;
        final int index;
        final Selection selection;

        public Message(ActionType type) {
            this(type, 0, null);
        }

        Message(ActionType type, int index, Selection selection) {
            this.type = type;
            this.index = index;
            this.selection = selection;
        }

        @Override
        public String toString() {
            return type + " [" + index + "] " + selection;
        }
    }

    /**
     * The selected song, stored as JSON.
     */
    private class Selection extends JsonModel implements SongSelection, SelectionMarker {

        Selection(MusicCategory source, int index, String path, boolean byUser, String artist, String title) {
            // The category is stored by its enum name so getSource can turn it back with valueOf.
            putValue("type", source.name());
            putValue("index", index);
            putValue("path", path);
            putValue("byUser", byUser);
            putValue("artist", artist);
            putValue("title", title);
        }

        /**
         * Wraps the object parsed in restoreState; the getters read the same six keys written by
         * the other constructor.
         */
        Selection(JSONObject json) {
            super(json);
        }

        @Override
        public int getIndex() {
            return getInt("index");
        }

        @Override
        public MusicCategory getSource() {
            return MusicCategory.valueOf(getString("type"));
        }

        @Override
        public String getPath() {
            return getString("path");
        }

        boolean isByUser() {
            return getBoolean("byUser");
        }

        String getArtist() {
            return getString("artist");
        }

        String getTitle() {
            return getString("title");
        }
    }

    /**
     * Each reduce builds a new instance, so listLoaded, listFailed and musicReady start false and
     * only that reduce's steps set them.
     */
    private class ViewState implements MusicViewState {
        Selection selection;
        boolean listLoaded;
        boolean listFailed;
        boolean musicReady;

        @Override
        public boolean isListFailed() {
            return listFailed;
        }

        @Override
        public String getSongPath() {
            return selection.getPath();
        }

        @Override
        public boolean isMusicReady() {
            return musicReady;
        }

        @Override
        public String toString() {
            return "listLoaded=" + listLoaded + " musicReady=" + musicReady + " data=" + selection;
        }
    }

    /**
     * Side effects chosen in reduce and carried out in StateStore.onStateChanged; suppressCallback
     * keeps the state from the subclass.
     */
    private class StateChanges {
        boolean popularListChanged;
        boolean myListChanged;
        boolean shouldPlay;
        boolean shouldStop;
        boolean suppressCallback;
    }

    private class StateStore extends MainThreadReducer<Message, ViewState, StateChanges> {

        protected StateStore() {
            super(new ViewState());
        }

        /**
         * First the listener is registered, and its return value says whether the list is loaded;
         * the previous selection is carried over. Then the message's case adjusts the selection
         * and flags, and finally musicReady is recomputed for every message.
         */
        @Override
        protected ViewState reduce(ViewState state, Message message, StateChanges context) {
            ViewState newState = new ViewState();
            boolean sync = false;

            // check whether the list has finished loading, keep the previous selection
            newState.listLoaded = getDataSource().registerListener(DownloadState.FINISHED, listener);
            // Example: the list finishes loading between two dispatches, listLoaded goes from
            // false to true, and the popular adapter is refreshed.
            context.popularListChanged = state.listLoaded != newState.listLoaded; // list state has changed
            newState.selection = state.selection;

            switch (message.type) {
                case REFRESH_STATE:
                    // Loading is started only while the list is not yet loaded.
                    if (!newState.listLoaded) {
                        getDataSource().startLoading();
                    }
                    break;

                case MUSIC_LOADED:
                    context.popularListChanged = true;
                    // Example: the selection is popular index 3 and the download for index 5
                    // finishes; the indexes differ, so the popular list still refreshes but the
                    // subclass is not called.
                    if (newState.selection != null && newState.selection.getSource() == MusicCategory.POPULAR && newState.selection.getIndex() == message.index) { // current item
                       // Auto-plays only a song the user chose, and not once the player has been
                       // stopped.
                       if (newState.selection.isByUser() && player.getValue() != PlaybackStatus.STOP) {
                           context.shouldPlay = true;
                       }
                    } else {
                        context.suppressCallback = true; // not current item (not for us)
                    }
                    break;

                // restoring old state
                case SET_STATE:
                    // The player stops before the selection is swapped so the old song does not
                    // keep playing.
                    player.stop();
                    newState.selection = message.selection;
                    break;

                case SELECT_DEFAULT_MUSIC:
                    // Before the list loads this does nothing; the listener dispatches it again on
                    // FINISHED.
                    if (newState.listLoaded) {
                        // select default song (only when not already set)
                        if (newState.selection == null || !newState.selection.isByUser()) {
                            // getDefaultSongId() supplies a path. If it is not in the list, -1 becomes index
                            // 0, the first track.
                            int defaultIndex = Math.max(indexOfId(getDefaultSongId()), 0);
                            // Marked as not chosen by the user, so a later default selection may
                            // replace it, while a user's pick is kept.
                            newState.selection = buildPopularSelection(defaultIndex, false);
                            context.popularListChanged = true;
                            newState.musicReady = isSelectionKept(newState.listLoaded, newState.selection);
                        }
                    }
                    break;

                case MUSIC_LOAD_FAILED:
                    // Only a failure for the selected popular index marks the state failed.
                    if (newState.selection.getSource() == MusicCategory.POPULAR && newState.selection.getIndex() == message.index) {
                        newState.listFailed = true;
                    }
                    break;

                case SELECT_MUSIC:
                    context.popularListChanged = true;
                    context.myListChanged = true;
                    newState.selection = message.selection;
                    // Only a click syncs the player with the new selection.
                    sync = true;
                    break;

                case LIST_LOAD_FAILED:
                    newState.listFailed = true;
                    break;
            }

            // can't play if music can't be rendered yet
            newState.musicReady = newState.selection != null && isSelectionKept(newState.listLoaded, newState.selection);

            // sync player with new state
            if (sync) {
                // musicReady was recomputed just above for every message. Example: the user taps a
                // popular track before the list loads, musicReady is false, so the player pauses
                // instead of playing.
                context.shouldPlay = newState.musicReady;
                context.shouldStop = !context.shouldPlay;
            }

            return newState;
        }

        /**
         * Adapters are refreshed before the player is driven, and play wins when both play and
         * stop are set.
         */
        @Override
        protected void onStateChanged(ViewState lastState, ViewState newState, StateChanges context) {
            if (context.popularListChanged) {
                popularAdapter.notifyDataSetChanged();
            }
            if (context.myListChanged) {
                myAdapter.notifyDataSetChanged();
            }
            if (context.shouldPlay) {
                player.play(newState.selection);
            }
            else if (context.shouldStop) {
                player.pause();
            }
            // pass the new state to the owner unless the update was for another song
            if (!context.suppressCallback) {
                MusicController.this.onStateChanged(newState);
            }
        }

        @Override
        protected StateChanges createContext() {
            return new StateChanges();
        }
    }

    /**
     * Refreshes both lists on every playback change so their playing marks follow the player, and
     * keeps the screen on while a song loads or plays.
     */
    private class WakeLockController extends SongPlayer<Selection> {
        private final Activity activity;

        WakeLockController(Activity activity, Handler handler) {
            super(handler);
            this.activity = activity;
        }

        @Override
        protected void onStateChanged(PlaybackStatus status) {
            popularAdapter.notifyDataSetChanged();
            myAdapter.notifyDataSetChanged();
            switch (status) {
                case LOAD:
                case PLAY:
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case STOP:
                case PAUSE:
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
            }
        }
    }

    /**
     * Turns the outcome of a download back into a message keyed by the track index.
     */
    private class Downloader extends RequestTracker<Integer> {
        @Override
        protected void onFinished(Integer id, boolean success) {
            stateStore.dispatch(new Message(success ? ActionType.MUSIC_LOADED : ActionType.MUSIC_LOAD_FAILED, id, null));
        }
    }

    private class PopularMusicAdapter extends MusicBaseAdapter {

        @Override
        protected void onItemClicked(int position) {
            stateStore.dispatch(new Message(ActionType.SELECT_MUSIC, position, buildPopularSelection(position, true))); // selected by user so pass true
        }

        @Override
        protected void bindItemView(int position, MusicItemView view) {
            Track item = getItem(position);
            view.setSongName(item.getTitle());
            view.setArtistName(item.getArtist());

            Selection data = stateStore.getState().selection;
            // A popular row counts as selected only when both index and category match.
            boolean isSelected = data != null && data.getIndex() == position && data.getSource() == MusicCategory.POPULAR;
            // A selected row that is playing shows PLAYING even while a download for it is
            // pending; otherwise a pending download shows DOWNLOADING.
            ItemState state = ItemState.IDLE;

            // check current song state
            if (isSelected && player.getValue() == PlaybackStatus.PLAY) {
                state = ItemState.PLAYING;
            }
            else if (downloader.isPending(position)) {
                state = ItemState.DOWNLOADING;
            }
            view.setState(isSelected, state);
        }

        @Override
        public int getCount() {
            return getDataSource().getItemCount();
        }

        @Override
        public Track getItem(int position) {
            return getDataSource().getItem(position);
        }
    }

    private class MyMusicAdapter extends SongCursorAdapter {

        MyMusicAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onSongClicked(int position, String path, String title, String artist) {
            // The message index stays 0 here; the row position travels inside the selection.
            stateStore.dispatch(new Message(ActionType.SELECT_MUSIC, 0, buildMySelection(position, path, artist, title)));
        }

        @Override
        protected void bindItemView(String path, MusicItemView view) {
            Selection data = stateStore.getState().selection;
            // Own songs are matched by path, not by position.
            boolean isSelected = data != null && data.getPath().equals(path) && data.getSource() == MusicCategory.MY;
            ItemState state = ItemState.IDLE;

            // check current song state
            if (isSelected && player.getValue() == PlaybackStatus.PLAY) {
                state = ItemState.PLAYING;
            }
            view.setState(isSelected, state);
        }
    }
}
