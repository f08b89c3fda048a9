/*
 * Reads one animation frame from its JSON: the alpha, cast from a double to a float, and its
 * layers, wrapped in a new LayerList on each call.
 */
package com.talvelia.videomaker.animation;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class AnimationFrame extends JsonModel {

    enum FrameKey {
        alpha,
        layers,
    }

    public AnimationFrame(JSONObject data) {
        super(data);
    }

    public float getAlpha() {
        return (float) getDouble(FrameKey.alpha);
    }

    public LayerList getLayers() {
        return new LayerList(getJsonArray(FrameKey.layers));
    }
}
