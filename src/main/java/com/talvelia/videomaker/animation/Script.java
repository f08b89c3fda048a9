package com.talvelia.videomaker.animation;

import app.json.model.JsonModel;

import org.json.JSONObject;

/**
 * Width and height size the drawing bitmap. Frames holds one animation frame per frame index.
 */
public class Script extends JsonModel {

    enum ScriptKey {
        width,
        height,
        frames
    }

    public Script(JSONObject data) {
        super(data);
    }

    public AnimationFrameList getFrames() {
        return new AnimationFrameList(getJsonArray(ScriptKey.frames));
    }

    public int getHeight() {
        return getInt(ScriptKey.height);
    }

    public int getWidth() {
        return getInt(ScriptKey.width);
    }
}
