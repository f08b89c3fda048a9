package com.talvelia.videomaker.effects;

import com.talvelia.videomaker.traits.Layer;

import org.json.JSONObject;

public class DirectionalEffect extends TimedEffect implements Layer {
    private enum DirectionKey {
        IsOut,
        Ratio
    }
    
    public DirectionalEffect(long startPosition, long duration, boolean isOut, float ratio) {
        super(startPosition, duration);
        putEnum(DirectionKey.IsOut, isOut);
        // The float ratio is stored as a Double, and getScale narrows it back to float.
        putEnum(DirectionKey.Ratio, Double.valueOf(ratio));
    }
    
    public DirectionalEffect(JSONObject json) {
        super(json);
    }
    
    /**
     * isEnabled reports the stored IsOut flag.
     */
    @Override
    public boolean isEnabled() {
        return getBoolean(DirectionKey.IsOut);
    }
    
    @Override
    public float getScale() {
        return (float) getDouble(DirectionKey.Ratio);
    }
}
