package d.c.b.sdk;

import android.os.Build;

/**
 * Compares the running device's API level against a required level.
 */
public class SdkVersion {

    public static boolean isAtLeast(final int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
