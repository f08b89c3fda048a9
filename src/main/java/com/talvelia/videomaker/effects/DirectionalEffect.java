/*
 * Zoom effect on a timed effect that stores whether it zooms out and its ratio. The value
 * constructor writes both keys, and isOut and getRatio read them back from either constructor's
 * JSON.
 */
package com.talvelia.videomaker.effects;

import com.talvelia.videomaker.traits.Zoom;

import org.json.JSONObject;

public class DirectionalEffect extends TimedEffect implements Zoom {
    private enum DirectionKey {
        IsOut,
        Ratio
    }
    
    public DirectionalEffect(long startPosition, long duration, boolean isOut, float ratio) {
        super(startPosition, duration);
        putEnum(DirectionKey.IsOut, isOut);
        // The float ratio is stored as a Double, and getRatio narrows it back to float.
        putEnum(DirectionKey.Ratio, Double.valueOf(ratio));
    }
    
    public DirectionalEffect(JSONObject json) {
        super(json);
    }
    
    @Override
    public boolean isOut() {
        return getBoolean(DirectionKey.IsOut);
    }
    
    @Override
    public float getRatio() {
        return (float) getDouble(DirectionKey.Ratio);
    }
}
