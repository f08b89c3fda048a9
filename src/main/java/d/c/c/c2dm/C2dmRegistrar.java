/*
 * Checks Play Services, reads the app's version code and looks up a stored push registration id
 * that is valid only for that version. Both ids and versions come from SettingsStore, so its init
 * must run before register.
 */
package d.c.c.c2dm;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import d.c.b.log.Logger;
import d.c.d.b.settings.SettingsStore;

public class C2dmRegistrar {
    public static boolean register(final Application application, String tag) {
        // Without Play Services the failure is logged as an error and register returns false.
        if (!isPlayServicesAvailable(application)) {
            Logger.logError("C2dmUtil", new Exception("register c2dm failed. no play instaled"));
            return false;
        }
        int appVersion = getAppVersionCode(application);
        getStoredRegistrationId(appVersion);
        return true;
    }

    private static boolean isPlayServicesAvailable(final Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * A stored id counts only if it was saved for the same app version; otherwise an empty string
     * is returned.
     */
    private static String getStoredRegistrationId(int appVersion) {
        String regId = SettingsStore.INSTANCE.getString("C2DM_REG_ID", "");
        if (!regId.isEmpty()) {
            int registeredVersion =
                    SettingsStore.INSTANCE.getInt("C2DM_COPMATIBLE_APP_VERSION", Integer.MIN_VALUE);
            if (registeredVersion == appVersion) {
                // Found registration id
                return regId;
            } else {
                Logger.logInfo("C2dmUtil", "App version changed - registration id is empty");
            }
        } else {
            Logger.logInfo("C2dmUtil", "registration not found");
        }
        return "";
    }

    private static int getAppVersionCode(final Application application) {
        int versionCode = 0;
        try {
            // If the package cannot be found, 0 is returned and the error logged.
            versionCode = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("C2dmUtil", e);
        }
        return versionCode;
    }
}
