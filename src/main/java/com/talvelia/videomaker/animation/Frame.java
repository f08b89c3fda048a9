package com.talvelia.videomaker.animation;

import app.json.model.JsonModel;

import org.json.JSONObject;

/**
 * One layer of a group, holding a single sprite image.
 */
public class Frame extends JsonModel {

    enum FrameKey {
        image,
    }

    public Frame(JSONObject data) {
        super(data);
    }

    public Sprite getImage() {
        return new Sprite(getJsonObject(FrameKey.image));
    }
}
