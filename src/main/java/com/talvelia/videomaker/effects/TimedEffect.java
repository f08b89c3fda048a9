/*
 * Base for effects that keeps a start position and duration as longs in its JSON model. The value
 * constructor writes them, the JSON constructor wraps existing data, and getStart and getDuration
 * serve them to Clip.
 */
package com.talvelia.videomaker.effects;

import app.json.model.JsonModel;
import com.talvelia.videomaker.timeline.Clip;

import org.json.JSONObject;

public class TimedEffect extends JsonModel implements Clip {
    private enum EffectTimeKey {
        StartPosition,
        Duration
    }

    public TimedEffect(long startPosition, long duration) {
        putEnum(EffectTimeKey.StartPosition, startPosition);
        putEnum(EffectTimeKey.Duration, duration);
    }
    
    public TimedEffect(JSONObject json) {
        super(json);
    }

    @Override
    public long getStart() {
        return getLong(EffectTimeKey.StartPosition);
    }

    @Override
    public long getDuration() {
        return getLong(EffectTimeKey.Duration);
    }
}
