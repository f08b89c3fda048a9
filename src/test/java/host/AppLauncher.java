/*
 * Finds the launcher activity by querying the package manager for the app's MAIN/LAUNCHER intent,
 * builds it, then runs started services and 100 ms of the main looper, 30 times, about 3 s in all.
 * Next it drains and prints each activity the launcher started. Last it walks the launcher's own
 * decor view depth first, printing each visible view's class, resource id, text and disabled
 * state, indented by depth.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a phone does, in Robolectric: the manifest's Application, then its
 * launcher activity; runs the main looper a few seconds and prints each visible view of the
 * window. Not part of the test run; the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Only the first matching activity is used; with no match get(0) throws
        // IndexOutOfBoundsException.
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        for (int i = 0; i < 30; i++) {
            Backend.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Activity shown = activity;
        Intent next;
        // shown stays the launcher activity, so the tree printed below is always the launcher's,
        // even after it started others.
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            System.out.println("started: " + next.getComponent().getClassName());
        }
        System.out.println("screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with everything below it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id, or a non-positive one, print as "-" instead of a resource entry name.
        String id = view.getId() != View.NO_ID && view.getId() > 0
                ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " #" + id + text
                + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
