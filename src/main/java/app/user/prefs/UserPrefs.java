/*
 * Static accessors that read and write user identity, contact details, a token and a
 * storage-permission flag in the shared SettingsStore under fixed string keys. Getters fall back
 * to an empty string or false when a key has not been stored.
 */
package app.user.prefs;

import d.c.d.b.settings.SettingsStore;

public class UserPrefs {
    public static String getUserId() {
        return SettingsStore.INSTANCE.getString("USER_ID", "");
    }

    /**
     * FIRST_NAME, USER_EMAIL, USER_PAGE_URL and USER_PHOTO_URL have setters only here; reading
     * them back needs SettingsStore with the same key.
     */
    public static void setFirstName(final String _firstName) {
        SettingsStore.INSTANCE.putString("FIRST_NAME", _firstName);
    }

    public static void setStoragePermissionDenied(boolean denied) {
        SettingsStore.INSTANCE.putBoolean("STORAGE_PERMISSION_DENIED", denied);
    }

    public static String getUserName() {
        return SettingsStore.INSTANCE.getString("USER_NAME", "");
    }

    public static void setUserEmail(final String _userEmail) {
        SettingsStore.INSTANCE.putString("USER_EMAIL", _userEmail);
    }

    public static void setUserId(final String _userId) {
        SettingsStore.INSTANCE.putString("USER_ID", _userId);
    }

    /**
     * A token counts as present only when non-empty, so a missing key and a stored "" both give
     * false.
     */
    public static boolean hasUserToken() {
        return !SettingsStore.INSTANCE.getString("USER_TOKEN", "").equals("");
    }

    public static void setUserName(final String _userName) {
        SettingsStore.INSTANCE.putString("USER_NAME", _userName);
    }

    public static boolean isStoragePermissionDenied() {
        // Before any setStoragePermissionDenied call this reads false.
        return SettingsStore.INSTANCE.getBoolean("STORAGE_PERMISSION_DENIED", false);
    }

    public static void setUserPageUrl(final String _userPageUrl) {
        SettingsStore.INSTANCE.putString("USER_PAGE_URL", _userPageUrl);
    }

    public static void setUserPhotoUrl(final String _userPhotoUrl) {
        SettingsStore.INSTANCE.putString("USER_PHOTO_URL", _userPhotoUrl);
    }

    public static void setUserToken(final String _userToken) {
        SettingsStore.INSTANCE.putString("USER_TOKEN", _userToken);
    }
}
