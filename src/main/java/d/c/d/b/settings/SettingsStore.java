/*
 * Enum singleton giving app-wide access to one SharedPrefs store named "QuickPhotoReel". init must
 * run before any get or put, since until then the wrapped preferences are null and each call
 * fails. Getters return the given default when a key is absent, and puts are written in the
 * background.
 */
package d.c.d.b.settings;

import android.app.Application;

import d.c.b.prefs.SharedPrefs;

public enum SettingsStore {
    INSTANCE;
    SharedPrefs prefs = new SharedPrefs();

    public void init(final Application application) {
        prefs.init(application.getApplicationContext(), "QuickPhotoReel");
    }

    public boolean getBoolean(final String key, final boolean value) {
        return prefs.getBoolean(key, value);
    }

    public int getInt(final String key, final int value) {
        return prefs.getInt(key, value);
    }

    public String getString(final String key, final String value) {
        return prefs.getString(key, value);
    }

    public void putBoolean(final String key, final boolean value) {
        prefs.putBoolean(key, value);
    }

    public void putInt(final String key, final int value) {
        prefs.putInt(key, value);
    }

    public void putString(final String key, final String value) {
        prefs.putString(key, value);
    }
}
