package com.talvelia.videomaker.effects;

import com.talvelia.videomaker.traits.Bounds;

import org.json.JSONObject;

public class FadeEffect extends TimedEffect implements Bounds {
    private enum FadeKey {
        startAlpha,
        endAlpha
    }
    
    /**
     * getWidth returns the end alpha and getHeight the start alpha, which is the mapping
     * interpolateAlpha expects.
     */
    @Override
    public float getWidth() {
        return (float) getDouble(FadeKey.endAlpha);
    }

    @Override
    public float getHeight() {
        return (float) getDouble(FadeKey.startAlpha);
    }

    public FadeEffect(JSONObject json) {
        super(json);
    }
}
