/*
 * Reads a sprite's integer x and y offsets from its JSON object; ZipAnimationReader uses them as
 * the sprite's drawing position.
 */
package com.talvelia.videomaker.animation;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class Position extends JsonModel {

    enum PositionKey {
        x,
        y;
    }

    public Position(JSONObject data) {
        super(data);
    }

    public int getX() {
        return getInt(PositionKey.x);
    }

    public int getY() {
        return getInt(PositionKey.y);
    }
}
