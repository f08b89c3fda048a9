package com.talvelia.videomaker.animation;

import app.json.model.JsonModel;

import org.json.JSONObject;

/**
 * One layer of an animation frame, holding a single sprite image.
 */
public class Layer extends JsonModel {

    enum LayerKey {
        image,
    }

    public Layer(JSONObject data) {
        super(data);
    }

    public Sprite getImage() {
        return new Sprite(getJsonObject(LayerKey.image));
    }
}
