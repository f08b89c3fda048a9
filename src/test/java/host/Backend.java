package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.api.task.StoryApi;
import com.talvelia.ezslidelyshowExp.R;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import server.ApiServer;
import story.model.Story;

/**
 * The host's part for tests: the replacement server on the port the app's settings name, and the
 * services and main looper that a phone would run while the app works.
 */
public final class Backend {
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application lastApp;

    private Backend() {}

    /**
     * Starts the replacement server once per JVM, with the key and secret of the app's strings;
     * the display draws a frame every 16 ms of the host's clock, as a phone's does.
     */
    public static void start() throws IOException {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.accessKey_TalveliaApiUrl)).getPort();
        try {
            ApiServer.start(port, new File("stubs/server/data"),
                    app.getString(R.string.accessKey_TalveliaApiKey), app.getString(R.string.accessKey_TalveliaApiSecret));
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** The story the server offers the user, asked for with the app's own StoryApi. */
    public static Story storyFor(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            return new StoryApi(app.getString(R.string.accessKey_TalveliaApiUrl), app.getString(R.string.accessKey_TalveliaApiKey),
                    app.getString(R.string.accessKey_TalveliaApiSecret)).fetchStoryInfo(userId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs started services and the main looper until the condition holds; false on timeout. */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != lastApp) {
            services.clear();
            lastApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
