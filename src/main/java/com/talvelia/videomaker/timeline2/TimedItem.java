/*
 * Package-level base for timeline clips that keeps the start position and duration as longs in its
 * JSON model. One constructor writes new values, the other wraps existing JSON, and the getters
 * read them for Timed.
 */
package com.talvelia.videomaker.timeline2;

import app.json.model.JsonModel;
import com.talvelia.videomaker.timeline.Timed;

import org.json.JSONObject;

abstract class TimedItem extends JsonModel implements Timed {
    private enum TimedKey {
        StartPosition,
        Duration
    }
    
    TimedItem(long startPosition, long duration) {
        putEnum(TimedKey.StartPosition, startPosition);
        putEnum(TimedKey.Duration, duration);
    }
    
    TimedItem(JSONObject json) {
        super(json);
    }

    @Override
    public long getStart() {
        return getLong(TimedKey.StartPosition);
    }

    @Override
    public long getDuration() {
        return getLong(TimedKey.Duration);
    }
}
