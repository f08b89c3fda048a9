/*
 * Thin wrapper over one private SharedPreferences file. init must be called first, or every method
 * fails on the null prefs. Getters return the given value when the key is absent.
 */
package d.c.b.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private SharedPreferences prefs;

    public void init(final Context context, final String storeKey) {
        prefs = context.getSharedPreferences(storeKey, Context.MODE_PRIVATE);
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
        // Each put opens its own editor, and apply writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(final String key, final int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(final String key, final String value) {
        prefs.edit().putString(key, value).apply();
    }
}
