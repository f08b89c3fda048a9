package app.content.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import app.user.prefs.UserPrefs;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.service.work.WorkServiceClient;
import host.Backend;
import story.model.Address2;
import story.model.Story;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Theme, music, download, story, privacy and location jobs, through the work service, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    private WorkServiceClient work;
    private String api;
    private Download.DownloadListener downloadListener;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        work = new WorkServiceClient(app);
        api = app.getString(R.string.accessKey_TalveliaApiUrl);
    }

    @Test
    public void configurationRevisionIsLoadedAndCached() {
        AtomicReference<Long> revision = new AtomicReference<>();
        new ConfigProvider(work, api, app).load(new Loadable.LoadListener() {
            @Override
            public void onStart() {}

            @Override
            public void onLoaded(long size) {
                revision.set(size);
            }
        });
        assertTrue(Backend.runUntil(() -> revision.get() != null));
        assertTrue(revision.get() > 0);
        assertTrue(app.read("CONFIGURATION").contains(String.valueOf(revision.get())));
    }

    @Test
    public void themesAreLoadedWithTheirAssets() {
        ThemeProvider themes = app.getThemeManager();
        themes.startLoading();
        assertTrue(Backend.runUntil(() -> themes.getState() != DownloadState.DOWNLOADING));
        assertEquals(DownloadState.FINISHED, themes.getState());
        assertEquals(2, themes.getItemCount());
        Playlist calm = themes.getItem(0);
        assertEquals("Calm", calm.getType());
        assertEquals("Slow Tide", calm.getName());
        assertTrue(calm.getFirst().getUrl().endsWith("/themes/httplocalhost8089s3filesthemescalmoverlay.png"));
    }

    @Test
    public void musicListIsLoadedAndATrackDownloads() throws Exception {
        TrackList tracks = app.getMusicManager();
        tracks.startLoading();
        assertTrue(Backend.runUntil(() -> tracks.getState() != DownloadState.DOWNLOADING));
        assertEquals(2, tracks.getItemCount());
        Track track = tracks.getItem(0);
        assertEquals("Bright Day", track.getTitle());

        AtomicReference<Boolean> done = new AtomicReference<>();
        downloadListener = new Download.DownloadListener() {
            @Override
            public void onProgress(int result) {
                done.set(false);
            }

            @Override
            public void onDone(Download download, int result) {
                done.set(true);
            }
        };
        track.getHandle().start(downloadListener, 1);
        assertTrue(Backend.runUntil(() -> done.get() != null));
        assertTrue(done.get());
        assertEquals(Files.size(new File("stubs/server/data/music/101.m4a").toPath()),
                new File(track.getHandle().getUrl()).length());
    }

    @Test
    public void downloadableStoryIsOfferedUntilMarkedDownloaded() {
        UserPrefs.setUserId("story-" + System.nanoTime());
        StoryImageLoader loader = app.getMediaSource();
        AtomicReference<Story> offered = new AtomicReference<>();
        AtomicReference<Bitmap> cover = new AtomicReference<>();
        StoryImageLoader.ImageListener listener = (story, image) -> {
            offered.set(story);
            cover.set(image);
        };
        loader.setListener(listener);
        assertTrue(Backend.runUntil(() -> offered.get() != null));
        assertEquals("story1", offered.get().getHashId());
        assertEquals(2, offered.get().getJson().getSlides().size());
        assertEquals(32, cover.get().getWidth());

        loader.markDownloaded("story1");
        assertTrue(Backend.runUntil(() -> !Backend.storyFor(UserPrefs.getUserId()).isDownloadableStoryExists()));
    }

    @Test
    public void locationIsReadAndItsAddressComesFromTheGeocodingService() {
        // the host's own Geocoder answers nothing, so the whole address comes from the service
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(60.1702);
        fix.setLongitude(24.9401);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationCache cache = app.getSyncTimer();
        cache.refresh(false);
        assertTrue(Backend.runUntil(cache::isFresh));
        Address2 found = cache.getLocation();
        assertEquals(60.1702, found.getLatitude(), 0);
        assertEquals("Mannerheimintie", found.getStreet());
        assertEquals("13", found.getStreetNumber());
        assertEquals("Helsinki", found.getCity());
        assertEquals("Finland", found.getCountry());
        assertEquals("FI", found.getCountryCode());
    }
}
