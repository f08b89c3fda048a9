/*
 * Application subclass that sets up crash reporting, settings, analytics and network config at
 * startup, then follows foreground and background changes through an ActivityLifecycleTracker.
 * Shared services are built by getters on first call and cached in fields. Most of them take the
 * one WorkServiceClient, and several get folders under external storage when it is mounted, else
 * under internal storage. It also keeps string pairs in the private VGDATA preferences for the
 * Storage interface. Any Context reaches it through from().
 */
package com.talvelia.ezslidelyshowExp.ui.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.videomaker.VideoCreationManager;

import d.c.b.log.Analytics;
import d.c.b.sdk.ApplicationUtil;
import d.c.d.b.settings.SettingsStore;
import app.content.sync.AuthManager;
import app.content.sync.ConfigProvider;
import app.content.sync.FileStore;
import app.content.sync.LocationCache;
import app.content.sync.PrivacyUpdater;
import app.content.sync.StoryImageLoader;
import app.content.sync.Storage;
import app.content.sync.ThemeProvider;
import app.content.sync.TrackList;
import app.sdk.config.NetworkConfigLoader;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VGApp extends Application implements Storage {

    private app.content.sync.TrackList musicManager;
    private app.content.sync.ConfigProvider configProvider;
    private PrivacyUpdater privacyUpdater;
    private AuthManager authManager;
    private LocationCache locationCache;
    private StoryImageLoader storyImageLoader;
    private ActivityLifecycleTracker activityTracker;
    private FileStore tempStorage;
    private ThemeProvider themeManager;

    private VideoCreationManager videoMaker;
    private WorkServiceClient workService;
    /**
     * Set true by BackgroundTracker and false by ForegroundTracker. CrashHandler reads it through
     * isRunning to choose between a crash notification and reopening the compose screen.
     */
    private boolean running = false;

    /**
     * Creates a sub-directory inside another one, if it does
     * not exist.
     *
     * @param parentDirectory target directory
     * @param directoryName sub-directory to create
     * @return new sub-directory or parent directory if failed
     * to create new sub-directory
     */
    private File createSubDirectory(File parentDirectory, String directoryName) {
        // If mkdirs returns false the parent is returned instead, so a music, temp or themes store
        // shares its parent cache or files directory rather than failing.
        File subDirectory = new File(parentDirectory, directoryName);
        if (!subDirectory.isDirectory()) {
            if (!subDirectory.mkdirs()) {
                // use parent directory, if it fails to create a sub-directory
                subDirectory = parentDirectory;
            }
        }
        return subDirectory;
    }

    /**
     * Returns a directory to use for app caches.
     *
     * @return external cache directory if available otherwise internal
     * cache directory of app
     */
    private File getCacheDirectory() {
        // getExternalCacheDir can still return null while media reports mounted, so both checks
        // are needed before falling back to the internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (getExternalCacheDir() != null) {
                return getExternalCacheDir();
            }
        }

        return getCacheDir();
    }

    /**
     * Returns a directory to use for app files.
     *
     * @return external file directory if available otherwise internal
     * file directory of app
     */
    private File getFilesDirectory() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (getExternalFilesDir(null) != null) {
                return getExternalFilesDir(null);
            }
        }

        return getFilesDir();
    }

    /**
     * Built on first use and reused; getThemeManager is its only caller here.
     */
    private ConfigProvider getConfigProvider() {
        if (configProvider == null) {
            configProvider = new ConfigProvider(getWorkService(), getApiUrl(), this);
        }
        return configProvider;
    }

    private String getApiUrl() {
        return getResources().getString(R.string.accessKey_TalveliaApiUrl);
    }

    private String getS3Url() {
        return getResources().getString(R.string.accessKey_TalveliaS3Url);
    }

    /**
     * One client, created once and handed to every service getter except getVideoMaker, so all
     * those services share it.
     */
    private WorkServiceClient getWorkService() {
        if (workService == null) {
            workService = new WorkServiceClient(this);
        }
        return workService;
    }

    /**
     * Gets the sign-in and account manager used for this app.
     *
     * @return the auth manager
     */
    public AuthManager getAuthManager() {
        if (authManager == null) {
            // Given a Handler bound to the main looper, whichever thread first calls this getter.
            authManager = new AuthManager(getWorkService(), new Handler(Looper.getMainLooper()));
        }
        return authManager;
    }

    @Override
    public String read(String key) {
        // Returns null when the key was never written, since null is the default passed to
        // getString.
        return getSharedPreferences("VGDATA", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Finishes the given activity and every activity started until the app
     * goes to the background.
     *
     * @param activity activity
     */
    public void closeActivity(Activity activity) {
        // This local listener finishes every activity that starts while it is registered, so
        // screens opened after the close request are dismissed too.
        class FinishOnStartListener implements ActivityLifecycleTracker.ActivityStartedListener {
            @Override
            public void onActivityStarted(Activity activity) {
                activity.finish();
            }
        }

        final FinishOnStartListener listener = new FinishOnStartListener();
        // activityTracker is assigned in onCreate, so this method must not be called before the
        // app has been created.
        activityTracker.addStartedListener(listener);

        // The first time the app goes to the background, this removes both the finisher and
        // itself, which ends the effect.
        activityTracker.addBackgroundListener(new ActivityLifecycleTracker.BackgroundListener() {
            @Override
            public void onBackground() {
                activityTracker.removeStartedListener(listener);
                activityTracker.removeBackgroundListener(this);
            }
        });

        // The activity is finished after the listeners are registered, so an activity restarted
        // underneath it is finished as well.
        activity.finish();
    }

    @Override
    public void write(String key, String value) {
        // apply() writes to disk asynchronously; a read right after still sees the new value from
        // the in-memory preferences.
        getSharedPreferences("VGDATA", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public VideoCreationManager getVideoMaker() {
        if (videoMaker == null) {
            videoMaker = new VideoCreationManager();
        }
        return videoMaker;
    }

    public StoryImageLoader getStoryImageLoader() {
        if (storyImageLoader == null) {
            storyImageLoader = new StoryImageLoader(getWorkService());
        }
        return storyImageLoader;
    }

    public LocationCache getLocationCache() {
        if (locationCache == null) {
            // Passes 20 minutes as milliseconds: TimeUnit turns 20 into 1,200,000.
            locationCache = new LocationCache(getWorkService(), TimeUnit.MINUTES.toMillis(20L));
        }
        return locationCache;
    }

    public app.content.sync.TrackList getMusicManager() {
        if (musicManager == null) {
            // The music cache goes into a music folder under the cache directory, or into the
            // cache root if that folder can't be created.
            musicManager = new TrackList(getWorkService(), getApiUrl(),
                    createSubDirectory(getCacheDirectory(), "music"), new Handler(Looper.getMainLooper()));
        }
        return musicManager;
    }

    public FileStore getTempStorage() {
        if (tempStorage == null) {
            String version = "1.29.0";
            tempStorage = new FileStore(createSubDirectory(getCacheDirectory(), "temp"), version);
        }
        return tempStorage;
    }

    public ThemeProvider getThemeManager() {
        if (themeManager == null) {
            // Themes get two folders named themes, one under the files directory and one under the
            // cache directory, plus the config provider built on demand.
            themeManager = new ThemeProvider(new Handler(Looper.getMainLooper()),
                    getWorkService(), getS3Url(), createSubDirectory(getFilesDirectory(), "themes"),
                    createSubDirectory(getCacheDirectory(), "themes"), getConfigProvider());
        }
        return themeManager;
    }

    public PrivacyUpdater getPrivacyUpdater() {
        if (privacyUpdater == null) {
            privacyUpdater = new PrivacyUpdater(getWorkService());
        }
        return privacyUpdater;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize crash tracker
        Fabric.with(this, new Crashlytics());
        Crashlytics.setString("flavor", "exp_prod");

        // Prepare application context & install crash handler
        ApplicationUtil.prepareContext(this);
        // Called after Fabric setup, so whatever default handler is in place by then becomes the
        // one CrashHandler forwards crashes to.
        CrashHandler.install(this);

        // Initialize settings
        SettingsStore.INSTANCE.init(this);

        // Set up analytics trackers
        Analytics.INSTANCE.init(
                this, getResources().getString(R.string.accessKey_MixpanelToken), R.xml.google_analitics_tracker
        );
        Analytics.INSTANCE.setProperty("AppName", getString(R.string.app_name));

        // Load network config
        NetworkConfigLoader.INSTANCE.loadConfig(this);

        // Set up activity lifecycle tracker
        activityTracker = new ActivityLifecycleTracker();
        activityTracker.addForegroundListener(new ForegroundTracker());
        activityTracker.addBackgroundListener(new BackgroundTracker());
        // Listeners are added before registration so the very first activity start already fires
        // onForeground.
        registerActivityLifecycleCallbacks(activityTracker);
    }

    public class BackgroundTracker implements ActivityLifecycleTracker.BackgroundListener {
        @Override
        public void onBackground() {
            // Analytics is reset each time the last started activity stops.
            running = true;
            Analytics.INSTANCE.reset();
        }
    }

    public class ForegroundTracker implements ActivityLifecycleTracker.ForegroundListener {
        @Override
        public void onForeground() {
            running = false;
        }
    }

    /**
     * Gets the app instance associated with given {@link Context}.
     *
     * @param context context with which application instance is associated
     * @return application instance associated with the given {@link Context}
     */
    public static VGApp from(final Context context) {
        // Relies on the application context being a VGApp; otherwise the cast throws
        // ClassCastException.
        return (VGApp) context.getApplicationContext();
    }
}
