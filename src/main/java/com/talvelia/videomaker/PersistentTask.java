/*
 * Holds an enum state for a long-running job and mirrors it into private SharedPreferences, along
 * with subclass data, once start has given the run a timestamp. restore reloads the saved state
 * only when the stored timestamp matches the one passed in, so data from another run is ignored.
 * Subclasses parse the state text and write and read their own fields.
 */
package com.talvelia.videomaker;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PersistentTask<S extends Enum> {
    private S state;
    private long timestamp;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("APPSTATE", Context.MODE_PRIVATE);
    }

    protected PersistentTask(S state) {
        this.state = state;
    }

    public S getState() {
        return state;
    }

    protected abstract S parseState(String text);

    protected void setState(Context context, S state) {
        this.state = state;
        // Before start sets a positive timestamp, state changes stay in memory only.
        if (timestamp > 0) {
            SharedPreferences.Editor edit = getPreferences(context).edit();
            writeState(edit);
            edit.putLong("TIME", timestamp);
            edit.putString("STATE", state.name());
            edit.apply();
        }
    }

    protected abstract void writeState(SharedPreferences.Editor edit);

    public long start(Context context, long timestamp) {
        this.timestamp = timestamp;
        // Saves the current state at once, so the timestamp is stored for restore to match.
        setState(context, state);
        return timestamp;
    }

    public void restore(Context context, long timestamp) {
        SharedPreferences prefs = getPreferences(context);
        // A zero timestamp or a mismatch leaves the in-memory state and subclass fields unchanged.
        if (timestamp > 0 && prefs.getLong("TIME", 0L) == timestamp) {
            state = parseState(prefs.getString("STATE", null));
            readState(prefs);
        }
    }

    protected abstract void readState(SharedPreferences prefs);
}
