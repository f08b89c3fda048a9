/*
 * Runs the configuration loader and the location cache through the work service against the local
 * test server, polling with Backend.runUntil until the asynchronous results arrive. One test
 * checks that the loaded configuration revision is also stored under the "CONFIGURATION" key. The
 * location tests place a GPS fix and expect a fully filled address, once with the host geocoder
 * and once with a shadowed geocoder whose every lookup fails.
 */
package app.content.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.service.work.WorkServiceClient;
import host.Backend;
import story.model.LocationAddress;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The configuration and location jobs, through the work service, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    private WorkServiceClient work;
    private String api;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test so that the loaders have something to answer
        // them.
        Backend.start();
        work = new WorkServiceClient(app);
        api = app.getString(R.string.accessKey_TalveliaApiUrl);
    }

    @Test
    public void configurationRevisionIsLoadedAndCached() {
        // The listener runs off the test's own flow, so the value is passed back through an
        // AtomicReference, where null means not loaded yet; runUntil polls for that.
        AtomicReference<Long> revision = new AtomicReference<>();
        new ConfigProvider(work, api, app).load(new Loadable.LoadListener() {
            @Override
            public void onFailed() {}

            @Override
            public void onLoaded(long loaded) {
                revision.set(loaded);
            }
        });
        // assertTrue fails the test when runUntil reports that the condition never became true,
        // rather than letting it wait forever.
        assertTrue(Backend.runUntil(() -> revision.get() != null));
        // The stored text only has to contain the revision as text; for example, revision 42
        // passes if "42" appears anywhere in it.
        assertTrue(app.read("CONFIGURATION").contains(String.valueOf(revision.get())));
    }

    /** A phone's geocoder whose backing service is unavailable. */
    @Implements(Geocoder.class)
    public static class UnavailableGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            throw new IOException("Service not available");
        }
    }

    @Test
    public void locationIsReadAndItsAddressComesFromTheGeocodingService() {
        // the host's own Geocoder answers nothing, so the whole address comes from the service
        assertHelsinkiAddressIsFound();
    }

    @Test
    @Config(shadows = UnavailableGeocoder.class)
    public void anUnavailablePhoneGeocoderLeavesTheAddressToTheService() {
        assertHelsinkiAddressIsFound();
    }

    private void assertHelsinkiAddressIsFound() {
        // The permission is granted first, because reading the location needs
        // ACCESS_FINE_LOCATION.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(60.1702);
        fix.setLongitude(24.9401);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationCache cache = app.getLocationCache();
        // The refresh is asynchronous, so isFresh is polled until it turns true before the address
        // is read.
        cache.refresh(false);
        assertTrue(Backend.runUntil(cache::isFresh));
        LocationAddress found = cache.getLocation();
        // A delta of 0 means the latitude must equal the fix's value exactly; the street, number,
        // city and country that follow must come from the geocoding reply.
        assertEquals(60.1702, found.getLatitude(), 0);
        assertEquals("Mannerheimintie", found.getStreet());
        assertEquals("13", found.getStreetNumber());
        assertEquals("Helsinki", found.getCity());
        assertEquals("Finland", found.getCountry());
        assertEquals("FI", found.getCountryCode());
    }
}
