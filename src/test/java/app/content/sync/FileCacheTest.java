/*
 * Exercises FileCache and FileDownloader in a "themes" cache folder. It checks that local names
 * are derived from URLs and that a name climbing out of the folder is refused. It also checks that
 * a listener registered during a failure hears the retry, and that an unusable address leaves
 * nothing in the folder.
 */
package app.content.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.api.task.FileDownloader;
import com.talvelia.service.work.WorkServiceClient;
import host.Backend;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local names of downloaded files, and what a failed download leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "themes");
    private final FileCache cache = new FileCache(new WorkServiceClient(RuntimeEnvironment.getApplication()), dir);

    @Test
    public void namesAFileAfterItsUrlWithoutQuery() {
        Download download = cache.openNamed("http://h:8080/t/intro.mp4?x=1", false);
        assertEquals(new File(dir, "httph8080tintro.mp4").getAbsolutePath(), download.getFilePath());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANameOutsideItsFolder() {
        // "../a.mp3" would resolve to the parent of dir, so open must throw
        // IllegalArgumentException.
        cache.open("http://h/a.mp3", "../a.mp3", false);
    }

    @Test
    public void aListenerAddedByAFailedDownloadHearsTheNextAttempt() {
        // nothing listens on port 1, so each attempt fails at once
        final Download song = cache.open("http://localhost:1/song.mp3", "song.mp3", false);
        // A thread-safe list is used because the callbacks and the runUntil check may run on
        // different threads.
        final List<String> heard = new CopyOnWriteArrayList<>();
        final Download.DownloadListener retry = new Download.DownloadListener() {
            public void onFailed(int result) {
                heard.add("retry failed");
            }

            public void onDone(Download download, int result) {}
        };
        Download.DownloadListener first = new Download.DownloadListener() {
            public void onFailed(int result) {
                heard.add("failed");
                // The retry starts from inside onFailed, so its listener is registered while the
                // first failure is still being delivered, and it must still be notified.
                song.start(retry, 0);
            }

            public void onDone(Download download, int result) {}
        };
        song.start(first, 0);
        // This passes only once the retry's own listener has recorded its failure.
        assertTrue(Backend.runUntil(() -> heard.contains("retry failed")));
        assertNotNull(first);
    }

    @Test
    public void aDownloadFromAMalformedAddressLeavesNoTemporaryFile() {
        dir.mkdirs();
        try {
            // The address is empty, both timeouts are 1000 ms, and the last argument is a callback
            // that returns false.
            FileDownloader.getInstance().download("", new File(dir, "song.mp3"), 1000, 1000, () -> false);
            throw new AssertionError("downloaded from an empty address");
        } catch (IOException expected) {
            // the address is refused before anything is fetched
        }
        // The folder was created empty, so any leftover file, whether partial or temporary, makes
        // the count non-zero.
        assertEquals(0, dir.list().length);
    }
}
