package app.api.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import app.network.error.HttpException;
import app.user.prefs.UserPrefs;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import host.Backend;
import story.model.Highlight;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cover and video uploads, the highlight, and its privacy update, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PublishApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String api;
    private String key;
    private String secret;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        api = app.getString(R.string.accessKey_TalveliaApiUrl);
        key = app.getString(R.string.accessKey_TalveliaApiKey);
        secret = app.getString(R.string.accessKey_TalveliaApiSecret);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void uploadsAreStoredAndServedBack() throws Exception {
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        String coverUrl = new ImageUploadTask(api, key, secret)
                .uploadImage("7", cover, Bitmap.CompressFormat.JPEG, 80).getUrl();
        assertTrue(fetch(coverUrl).length > 0);

        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3, 4});
        String videoUrl = new VideoUploader(api, key, secret).uploadVideo("7", video.getPath()).getUrl();
        assertArrayEquals(new byte[] {1, 2, 3, 4}, fetch(videoUrl));
    }

    @Test
    public void highlightIsCreatedThenMadePrivate() throws Exception {
        Highlight highlight = new HighlightApi(api, key, secret).createBuilder()
                .setType("express-android").setUserId("7").setPublic(true).setVideoDuration(15000)
                .setCoverUrl("c").setVideoUrl("v").setAudioTitle("Song").setAudioArtist("Band")
                .setTags("pop").setTitle("Ann's video").setDefaultTitle(true).execute();
        JSONObject stored = new JSONObject(new String(fetch(highlight.getHighlightUrl()), "UTF-8"));
        assertEquals("Ann's video", stored.getString("title"));
        assertEquals("true", stored.getString("public"));

        UserPrefs.setUserId("7");
        ((VGApp) app).getDataStore().sendPrivacyUpdate(highlight.getHashId(), false);
        assertTrue(Backend.runUntil(() -> {
            try {
                return "false".equals(new JSONObject(new String(fetch(highlight.getHighlightUrl()), "UTF-8"))
                        .getString("public"));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test(expected = HttpException.class)
    public void aReplyOtherThan200IsAnHttpException() throws Exception {
        new ConfigurationApi(api + "missing/").fetchConfiguration();
    }
}
