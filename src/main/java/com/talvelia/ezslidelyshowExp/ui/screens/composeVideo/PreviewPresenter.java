/*
 * Gathers the theme selection, the music selection and the user's clips into one state, decides
 * whether a preview can be shown, and builds the tracks to render. The theme and music
 * controllers, setContent and addListener each dispatch an event to a MainThreadReducer. reduce
 * copies the previous state, swaps in the event payload and raises flags. onStateChanged then
 * releases the renderer when needed, derives a PreviewState and tells every listener. On reaching
 * READY it recomputes targetMillis and limitMillis, which buildTracks later passes to the composer
 * together with the chosen target length.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import app.async.MainThreadReducer;
import app.content.sync.ThemeInfo;
import app.content.sync.ThemeProvider;
import app.content.sync.TrackList;
import app.content.sync.WeakMap;
import app.theme.list.ThemeListPresenter;
import app.theme.list.ThemeListState;

import com.talvelia.ezslidelyshowExp.ui.screens.music.MusicController;
import com.talvelia.ezslidelyshowExp.ui.screens.music.MusicViewState;
import com.talvelia.videomaker.composition.CompositionSink;
import com.talvelia.videomaker.composition.builder.TimelineComposer;
import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.MediaLoader;
import com.talvelia.videomaker.preview.PreviewCompositionSink;
import com.talvelia.videomaker.project.TrackSet;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public abstract class PreviewPresenter {

    /**
     * The payload is a ThemeListState for THEME_CHANGED, a MusicViewState for MUSIC_CHANGED, the
     * clip collection for CONTENT_CHANGED and null for DURATION_CHANGED.
     */
    private class ContentEvent {

        private final EventType type;
        private final Object payload;

        private ContentEvent(EventType type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return type + " " + payload;
        }
    }

    private enum EventType {
        INITIALIZING,
        ERROR,
        THEME_CHANGED,
        MUSIC_CHANGED,
        CONTENT_CHANGED,
        DURATION_CHANGED
    }

    /**
     * reduce fills a new instance for every event rather than changing the old one.
     */
    private class ContentState {

        ThemeListState theme;
        MusicViewState music;
        Collection<CroppedMedia> clips;

        @Override
        public String toString() {
            return "theme=" + theme + " music=" + music;
        }
    }

    /**
     * themeChanged makes onStateChanged reselect the default song; needsRefresh makes it release
     * the renderer.
     */
    private class ChangeFlags {

        boolean themeChanged;
        boolean needsRefresh;
    }

    private class DurationControl extends LengthController {
    }

    private class PreviewReducer extends MainThreadReducer<ContentEvent, ContentState, ChangeFlags> {

        PreviewReducer() {
            super(new ContentState());
        }

        @Override
        protected ContentState reduce(ContentState state, ContentEvent event, ChangeFlags flags) {
            ContentState newState = new ContentState();
            newState.theme = state.theme;
            newState.music = state.music;
            newState.clips = state.clips;
            switch (event.type) {
                case THEME_CHANGED:
                    newState.theme = (ThemeListState) event.payload;
                    flags.needsRefresh = true;
                    flags.themeChanged = true;
                    break;
                case MUSIC_CHANGED:
                    newState.music = (MusicViewState) event.payload;
                    flags.needsRefresh = true;
                    break;
                case CONTENT_CHANGED:
                    newState.clips = (Collection<CroppedMedia>) event.payload;
                    break;
                case DURATION_CHANGED:
                    flags.needsRefresh = true;
                    break;
            }
            return newState;
        }

        @Override
        protected ChangeFlags createContext() {
            return new ChangeFlags();
        }

        @Override
        protected void onStateChanged(ContentState oldState, ContentState newState, ChangeFlags flags) {
            if (flags.needsRefresh) {
                getRenderer().release();
            }
            PreviewState state = PreviewState.INITIALIZING;
            ThemeListState theme = newState.theme;
            MusicViewState music = newState.music;
            if ((theme != null && theme.isFailed()) || (music != null && music.isListFailed()))
                state = PreviewState.FAILED;
            else if (theme != null && theme.isSelectedDownloaded() && music != null && music.isMusicReady() && newState.clips != null) {
                // Duration limits are recomputed only on READY, so targetMillis and limitMillis
                // keep their last values in the other states.
                recomputeDuration(newState.clips);
                if (flags.themeChanged) {
                    getMusicSelection().selectDefault();
                }
                state = PreviewState.READY;
            } else if (theme != null && theme.isListLoaded()) {
                if (flags.themeChanged) {
                    getMusicSelection().selectDefault();
                }
                state = PreviewState.LOADING;
            }
            for (PreviewListener listener : listeners.toHashMap().keySet()) {
                listener.onStateChanged(state);
            }
            onReadyChanged(state == PreviewState.READY);
        }
    }

    /**
     * Builds export tracks with a PreviewCompositionSink and notifies each listener when content
     * is prepared.
     */
    private class PreviewRenderer extends VideoPreviewBase {

        @Override
        TrackSet getExportConfig() {
            return buildTracks(new PreviewCompositionSink());
        }

        @Override
        void prepareContent() {
            for (PreviewListener listener : listeners.toHashMap().keySet()) {
                listener.onContentPrepared();
            }
        }
    }

    /**
     * Every rendered theme list state becomes a THEME_CHANGED event.
     */
    private class ThemeSelection extends ThemeListPresenter {

        ThemeSelection(ThemeProvider provider) {
            super(provider);
        }

        @Override
        protected void render(ThemeListState state) {
            reducer.dispatch(new ContentEvent(EventType.THEME_CHANGED, state));
        }
    }

    /**
     * Every music state becomes a MUSIC_CHANGED event, and the default song comes from the
     * selected theme.
     */
    private class MusicSelection extends MusicController {

        MusicSelection(Activity activity, Handler handler, TrackList trackList) {
            super(activity, handler, trackList);
        }

        @Override
        protected void onStateChanged(MusicViewState state) {
            reducer.dispatch(new ContentEvent(EventType.MUSIC_CHANGED, state));
        }

        /**
         * Returns null until the theme list has loaded. After that, the selected theme's music
         * (ThemeInfo.getMusic) is the default song.
         */
        @Override
        protected String getDefaultSongId() {
            ThemeListState state = reducer.getState().theme;
            if (state == null || !state.isListLoaded())
                return null;
            return state.getSelectedTheme().getMusic();
        }
    }
    private final MediaLoader mediaLoader;
    private final ThemeSelection themeSelection;
    private final MusicSelection musicSelection;
    private final DurationControl durationControl;
    private final PreviewRenderer renderer;
    private final PreviewReducer reducer;
    /**
     * Listeners are the keys; the values are unused.
     */
    private final WeakMap<PreviewListener, Void> listeners;
    private final PreviewFrame frame = new PreviewFrame();

    /**
     * targetMillis and limitMillis are zero until recomputeDuration first runs, and buildTracks
     * passes them to compose.
     */
    private int targetMillis;
    private int limitMillis;

    public PreviewPresenter(Activity activity, Handler handler, MediaLoader mediaLoader, ThemeProvider provider, TrackList trackList) {
        this.mediaLoader = mediaLoader;
        themeSelection = new ThemeSelection(provider);
        musicSelection = new MusicSelection(activity, handler, trackList);
        durationControl = new DurationControl();
        renderer = new PreviewRenderer();
        reducer = new PreviewReducer();
        listeners = new WeakMap<>();
    }

    /**
     * One clip with a theme intro zip gets 5000 ms and a 6000 ms limit; any other case gets 3000
     * and 4000. A composer is built only to estimate the duration under that limit.
     */
    private void recomputeDuration(Collection<CroppedMedia> clips) {
        targetMillis = 3000;
        if (clips.size() == 1 && themeSelection.getSelectedInfo().getIntroZip() != null)
            targetMillis += 2000;

        limitMillis = targetMillis + 1000;

        TimelineComposer composition = CompositionFactory.create(mediaLoader, reducer.getState().theme.getSelectedTheme(), getThemeSelection().getListSource(), reducer.getState().music.getSongPath(), clips);
        // the estimate is in microseconds; round it up to whole seconds
        int estimate = (int) Math.ceil((float) composition.estimateDuration(limitMillis) / TimeUnit.SECONDS.toMicros(1));
        durationControl.update(6, estimate, estimate);
    }

    public Bitmap getFrameBitmap() {
        return frame.getBitmap();
    }

    /**
     * Bit 0x1 fills the canvas with the theme's background colour. Bit 0x2 draws the filter, and
     * so does a missing overlay. The overlay is drawn last, on top. Returns null if any
     * decode fails.
     */
    public Bitmap renderFrame(int width, int height, int mode) {
        // Layers are stretched over the whole bitmap. For example, mode 0x1 with an overlay gives
        // the background colour and the overlay with no filter; mode 0 without an overlay gives
        // only the filter on a transparent bitmap.
        ThemeInfo theme = themeSelection.getSelectedInfo();
        // A new bitmap is made on every call; none is cached.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        if((mode & 0x1) != 0) {
            canvas.drawColor(theme.getBackgroundColor());
        }

        if((mode & 0x2) != 0 || theme.getOverlay() == null) {
            Bitmap layer = BitmapFactory.decodeFile(theme.getFilter().getFilePath());
            if(layer == null) return null;
            canvas.drawBitmap(layer, null, new Rect(0, 0, width, height), paint);
        }

        if(theme.getOverlay() != null) {
            Bitmap layer = BitmapFactory.decodeFile(theme.getOverlay().getFilePath());
            if (layer == null) return null;
            canvas.drawBitmap(layer, null, new Rect(0, 0, width, height), paint);
        }

        return bitmap;
    }

    /**
     * Rebuilds the composer from the current theme, song and clips on each call, so the theme and
     * music state must be present. The chosen target length and the millisecond limits from the
     * last recomputeDuration go to compose.
     */
    public TrackSet buildTracks(CompositionSink<com.talvelia.videomaker.timeline2.TrackList> sink) {
        return CompositionFactory.create(mediaLoader, reducer.getState().theme.getSelectedTheme(), getThemeSelection().getListSource(), reducer.getState().music.getSongPath(), reducer.getState().clips).compose(sink, durationControl.getTargetLength(), targetMillis, limitMillis);
    }

    public void addListener(PreviewListener listener) {
        listeners.put(listener, null);
        // The dispatch runs onStateChanged again, so a new listener is sent the current state; it
        // also releases the renderer.
        reducer.dispatch(new ContentEvent(EventType.DURATION_CHANGED, null));
    }

    protected abstract void onReadyChanged(boolean ready);

    public LengthController getDurationControl() {
        return durationControl;
    }

    public MusicController getMusicSelection() {
        return musicSelection;
    }

    public VideoPreviewBase getRenderer() {
        return renderer;
    }

    public ThemeListPresenter getThemeSelection() {
        return themeSelection;
    }

    /**
     * Same conditions as the READY branch of onStateChanged, but without its failure check.
     */
    public boolean isReadyToExport() {
        ContentState state = reducer.getState();
        return state.clips != null && state.theme != null && state.theme.isSelectedDownloaded()
                && state.music != null && state.music.isMusicReady();
    }

    public void refresh() {
        musicSelection.refresh();
        themeSelection.refresh();
    }

    /**
     * An empty list keeps the previous frame. The first clip gives the thumbnail.
     */
    public void setContent(Collection<CroppedMedia> list) {
        if(!list.isEmpty()) {
            frame.setMedia(list.iterator().next());
        }
        reducer.dispatch(new ContentEvent(EventType.CONTENT_CHANGED, list));
    }
}
