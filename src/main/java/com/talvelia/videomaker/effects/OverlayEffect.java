/*
 * Timed effect tagged with the VolumeFade trait, adding no fields beyond its inherited start
 * position and duration.
 */
package com.talvelia.videomaker.effects;

import com.talvelia.videomaker.traits.VolumeFade;

import org.json.JSONObject;

public class OverlayEffect extends TimedEffect implements VolumeFade {
    public OverlayEffect(long startPosition, long duration) {
        super(startPosition, duration);
    }

    public OverlayEffect(JSONObject json) {
        super(json);
    }
}
