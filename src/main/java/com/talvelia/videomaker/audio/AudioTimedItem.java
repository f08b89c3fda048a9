/*
 * Base for audio items that keeps the start position and duration as longs in its JSON model. The
 * value constructor writes them, the JSON constructor wraps existing data, and getStart and
 * getDuration read them back for Timed.
 */
package com.talvelia.videomaker.audio;

import app.json.model.JsonModel;
import com.talvelia.videomaker.timeline.Timed;

import org.json.JSONObject;

public abstract class AudioTimedItem extends JsonModel implements Timed {
    private enum AudioTimeKey {
        StartPosition,
        Duration
    }

    AudioTimedItem(long startPosition, long duration) {
        putEnum(AudioTimeKey.StartPosition, startPosition);
        putEnum(AudioTimeKey.Duration, duration);
    }
    
    AudioTimedItem(JSONObject json) {
        super(json);
    }

    @Override
    public long getStart() {
        return getLong(AudioTimeKey.StartPosition);
    }

    @Override
    public long getDuration() {
        return getLong(AudioTimeKey.Duration);
    }
}
