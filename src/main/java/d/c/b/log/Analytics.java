/*
 * Forwards app events and super properties to a single Mixpanel tracker held by an enum singleton.
 * init must run before any other call, since every method uses the tracker it creates. trackOnce
 * and trackPairs both feed track, which converts string maps into JSON.
 */
package d.c.b.log;

import android.app.Activity;
import android.app.Application;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum Analytics {
    INSTANCE;
    private MixpanelAPI tracker;
    /**
     * Keys already sent by trackOnce; reset empties it so those events can fire again.
     */
    private HashSet<String> trackedKeys = new HashSet<>();

    public void reset() {
        tracker.reset();
        trackedKeys.clear();
    }

    public void onActivityPaused(final Activity activity) {
    }

    public void onActivityResumed(final Activity activity) {
    }

    public void init(final Application application, String key, int session) {
        tracker = MixpanelAPI.getInstance(application, key);
    }

    public void trackOnce(final Object source, final String event, final Map<String, String> params) {
        // Source hash 42 with event "open" gives key "42open", so the same object and event are
        // tracked once per reset.
        String key = source.hashCode() + event;
        if (!trackedKeys.contains(key)) {
            trackedKeys.add(key);
            track(event, params);
        }
    }

    public void track(final String event, final Map<String, String> params) {
        // A null map sends the event with no properties.
        JSONObject json = (params == null ? null : new JSONObject(params));
        tracker.track(event, json);
    }

    public void setProperty(final String name, final String value) {
        // Read, change and re-register the whole property set, so other super properties are kept.
        JSONObject json = tracker.getSuperProperties();
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put(name, value);
            tracker.registerSuperProperties(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeProperty(final String name) {
        JSONObject json = tracker.getSuperProperties();
        if (json != null) {
            json.remove(name);
            tracker.registerSuperProperties(json);
        }
    }

    public void trackPairs(final String event, final String... params) {
        // Arguments pair as name then value: ("a","1","b") gives {a=1}, dropping an unpaired last
        // item; a null name or value throws, since Hashtable rejects nulls.
        Hashtable<String, String> map = new Hashtable<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        track(event, map);
    }
}
