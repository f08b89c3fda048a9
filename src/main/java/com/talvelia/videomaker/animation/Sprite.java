/*
 * Reads a sprite's JSON: the path of its image entry in the animation archive, and its position,
 * wrapped in a new Position on each call.
 */
package com.talvelia.videomaker.animation;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class Sprite extends JsonModel {

    enum SpriteKey {
        path,
        position,
        isDelta;
    }

    public Sprite(JSONObject data) {
        super(data);
    }

    public String getPath() {
        return getString(SpriteKey.path);
    }

    public Position getPosition() {
        return new Position(getJsonObject(SpriteKey.position));
    }
}
