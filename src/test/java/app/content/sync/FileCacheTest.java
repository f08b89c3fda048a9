package app.content.sync;

import static org.junit.Assert.assertEquals;

import com.talvelia.service.work.WorkServiceClient;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local names of downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "themes");
    private final FileCache cache = new FileCache(new WorkServiceClient(RuntimeEnvironment.getApplication()), dir);

    @Test
    public void namesAFileAfterItsUrlWithoutQuery() {
        Download download = cache.openNamed("http://h:8080/t/intro.mp4?x=1", false);
        assertEquals(new File(dir, "httph8080tintro.mp4").getAbsolutePath(), download.getUrl());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANameOutsideItsFolder() {
        cache.open("http://h/a.mp3", "../a.mp3", false);
    }
}
