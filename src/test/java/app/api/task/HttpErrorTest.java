/*
 * Checks that an API request answered with a status other than 200 surfaces as HttpException,
 * against the local server that Backend.start brings up before each test.
 */
package app.api.task;

import android.app.Application;

import app.network.error.HttpException;
import com.talvelia.ezslidelyshowExp.R;
import host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API requests' error path, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String api;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The base URL is read from a string resource, and the test appends "missing/" to it to
        // reach a path that gets no 200 reply.
        api = app.getString(R.string.accessKey_TalveliaApiUrl);
    }

    /**
     * This passes only if fetchConfiguration throws HttpException; a normal return or any other
     * exception fails it.
     */
    @Test(expected = HttpException.class)
    public void aReplyOtherThan200IsAnHttpException() throws Exception {
        new ConfigurationApi(api + "missing/").fetchConfiguration();
    }
}
