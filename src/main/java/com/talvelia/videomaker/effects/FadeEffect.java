/*
 * Fade trait on a timed effect that is built only from JSON. The start and end alpha are read as
 * numbers and narrowed to float on each get.
 */
package com.talvelia.videomaker.effects;

import com.talvelia.videomaker.traits.Fade;

import org.json.JSONObject;

public class FadeEffect extends TimedEffect implements Fade {
    private enum FadeKey {
        startAlpha,
        endAlpha
    }
    
    @Override
    public float getEndAlpha() {
        return (float) getDouble(FadeKey.endAlpha);
    }

    @Override
    public float getStartAlpha() {
        return (float) getDouble(FadeKey.startAlpha);
    }

    public FadeEffect(JSONObject json) {
        super(json);
    }
}
