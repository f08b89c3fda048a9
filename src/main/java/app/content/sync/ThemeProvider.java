/*
 * Loads the video themes for the current configuration revision and exposes them as ThemeInfo
 * items plus an outro video. fetch asks the configuration source for its revision, and onLoaded
 * then reads themes_<revision>.json from the cache directory or, if that fails, enqueues a THEMES
 * download. A downloaded bundle is applied, replaces older themes files and is saved for later
 * runs. The state becomes FINISHED once themes are applied from disk or the download finishes, and
 * FAILED when the configuration or the download fails.
 */
package app.content.sync;

import android.os.Handler;

import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;
import com.talvelia.service.work.WorkListener;

import d.c.b.log.Logger;
import app.api.task.ThemeParams;
import story.model.Theme;
import story.model.ThemeBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeProvider extends LoadingStore<ThemeInfo> implements WorkListener<WorkType>, Loadable.LoadListener {

    private final WorkServiceClient workQueue;
    private final String baseUrl;
    /**
     * Intro zips and intro videos open from remoteStore, while the outro video, overlays and
     * filters open from localStore.
     */
    private final FileCache localStore;
    private final FileCache remoteStore;
    private final File cacheDir;
    private final Loadable configSource;
    private Download outroVideo;

    public ThemeProvider(Handler mainHandler, WorkServiceClient workQueue, String baseUrl, File themeCache, File themeDownloads, Loadable configSource) {
        super(mainHandler);
        this.workQueue = workQueue;
        this.baseUrl = baseUrl;
        this.cacheDir = themeCache;
        this.configSource = configSource;
        localStore = new FileCache(workQueue, themeCache);
        remoteStore = new FileCache(workQueue, themeDownloads);
    }

    @Override
    protected void fetch() {
        configSource.load(this);
    }

    /**
     * A null key yields a null Download, so a theme without that asset has none.
     */
    private static Download openAsset(FileCache store, String key, boolean isSelected) {
        Download asset;
        if (key != null) {
            asset = store.openNamed(key, isSelected);
        } else {
            asset = null;
        }
        return asset;
    }

    /**
     * Revision 42 maps to themes_42.json in cacheDir, so each revision has its own file.
     */
    private static File themeFile(File cacheDir, long revision) {
        return new File(cacheDir, "themes_" + revision + ".json");
    }

    /**
     * Lines are joined without separators, which leaves the JSON read this way intact because JSON
     * strings can't hold raw line breaks; closing the BufferedReader also closes the given reader.
     */
    private static String readAll(Reader input) throws IOException {
        final BufferedReader reader = new BufferedReader(input);
        final StringBuilder sb = new StringBuilder();

        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Comma-joins without spaces, e.g. ["a","b"] gives "a,b", and an empty list gives no text.
     */
    private static String joinIds(Iterable<String> list) {
        final StringBuilder sb = new StringBuilder();
        for (String id : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * Names are matched case-insensitively, so every saved revision is removed whatever its
     * number; a null listing is ignored.
     */
    private static void deleteOldThemes(File cacheDir) {
        final File[] list = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String s) {
                String file = s.toLowerCase();
                return file.startsWith("themes_") && file.endsWith(".json");
            }
        });
        if (list != null) {
            for (File file : list) {
                file.delete();
            }
        }
    }

    private static void saveTheme(File cacheDir, long revision, ThemeBundle payload) throws IOException {
        FileWriter fw = new FileWriter(themeFile(cacheDir,revision));
        try {
            fw.write(payload.toString());
        } finally {
            fw.close();
        }
    }

    /**
     * A missing file throws FileNotFoundException; onLoaded catches that, like any read or parse
     * error, and falls back to downloading.
     */
    private static ThemeBundle loadThemeFile(File cacheDir, long revision) throws IOException, JSONException {
        File file = themeFile(cacheDir, revision);
        if (file.exists()) {
            FileReader fr = new FileReader(file);
            String themeData = readAll(fr);
            return new ThemeBundle(new JSONObject(themeData));
        } else {
            throw new FileNotFoundException();
        }
    }

    private static void deleteThemeFile(File cacheDir, long revision) {
        themeFile(cacheDir,revision).delete();
    }

    @Override
    public void onFailed() {
        // ConfigProvider calls onFailed when no configuration could be obtained; FAILED lets a
        // later startLoading try again.
        setState(DownloadState.FAILED);
    }

    /**
     * Called by the configuration source with its current revision, either at once or after the
     * configuration arrives.
     */
    @Override
    public void onLoaded(long revision) {
        // Use the locally saved themes of this revision, or download them if they can't be read.
        try {
            final ThemeBundle payload = loadThemeFile(cacheDir,revision);
            applyThemes(payload);
            setState(DownloadState.FINISHED);
        } catch (Throwable t) {
            workQueue.enqueue(WorkType.THEMES, this, new ThemeParams(baseUrl, revision));
        }
    }

    @Override
    public void onFinished(WorkType task, long requestId) {
        // FINISHED is not restarted by startLoading, unlike FAILED.
        setState(DownloadState.FINISHED);
    }

    @Override
    public void onData(WorkType task, long requestId, WorkResult resultObject) {
        final ThemeBundle payload = (ThemeBundle) resultObject.getPayload();
        applyThemes(payload);
        // Older files are removed before saving so that only this revision remains. If writing
        // fails, the partial file is deleted so that a later onLoaded downloads again instead of
        // parsing it. Both failures are only logged, and the applied themes stay in use.
        try {
            deleteOldThemes(cacheDir);
        } catch (Throwable t) {
            Logger.logWarning("ThemeProvider.removeOld", t.getMessage());
        }
        try {
            saveTheme(cacheDir,payload.getRevision(),payload);
        } catch (Throwable t) {
            Logger.logWarning("ThemeProvider.saveLocal", t.getMessage());
            deleteThemeFile(cacheDir,payload.getRevision());
        }
    }

    @Override
    public void onError(WorkType task, long requestId, WorkError resultObject) {
        // The error's cause is not inspected, and no retry is made here.
        setState(DownloadState.FAILED);
    }

    /**
     * Clears the temporary files of both caches before opening the new bundle's assets, then
     * appends one ThemeEntry per theme; the new entries are counted after the next setState, when
     * TrackedStore updates its size in onListenersNotified.
     */
    protected void applyThemes(ThemeBundle payload) {
        localStore.clearTemp();
        remoteStore.clearTemp();
        // Exposed through getOutroVideo; null when the bundle has no outro video key.
        outroVideo = openAsset(localStore, payload.getOutroVideo(), false);
        for (Theme theme : payload.getThemes()) {
            ThemeEntry entry = new ThemeEntry();
            entry.name = theme.getName();
            entry.music = theme.getMusic();
            entry.introZip = openAsset(remoteStore, theme.getIntroZip(), false);
            entry.introDurationMicros = theme.getIntroDurationMicros();
            entry.introVideo = openAsset(remoteStore, theme.getIntroVideo(), false);
            entry.overlay = openAsset(localStore, theme.getOverlay(), false);
            entry.filter = openAsset(localStore, theme.getFilter(), false);
            entry.backgroundColor = ColorParser.parse(theme.getBkgColor());
            entry.hashTags = joinIds(theme.getHashTags());
            addItem(entry);
        }
    }

    @Override
    protected void onStateChanged(StatusListener listener, DownloadState state) {
        listener.onStatusChanged(state);
    }

    /**
     * Null until a bundle has been applied.
     */
    public Download getOutroVideo() {
        return outroVideo;
    }

    /**
     * One theme, with the fields set in applyThemes: the hashtags are comma-joined and the
     * background colour is the ColorParser.parse result.
     */
    private class ThemeEntry implements ThemeInfo {

        private String name;
        private String hashTags;
        private String music;
        private Download introZip;
        private Download filter;
        private long introDurationMicros;
        private Download introVideo;
        private Download overlay;
        private int backgroundColor;

        @Override
        public Download getIntroVideo() {
            return introVideo;
        }

        @Override
        public Download getIntroZip() {
            return introZip;
        }

        @Override
        public long getIntroDurationMicros() {
            return introDurationMicros;
        }

        @Override
        public int getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public Download getFilter() {
            return filter;
        }

        @Override
        public Download getOverlay() {
            return overlay;
        }


        @Override
        public String getHashTags() {
            return hashTags;
        }

        @Override
        public String getMusic() {
            return music;
        }

        @Override
        public String getThemeName() {
            return name;
        }

        /**
         * Shows the name in brackets, e.g. [Summer] for a theme named Summer.
         */
        @Override
        public String toString() {
            return "["+getThemeName()+"]";
        }
    }
}
