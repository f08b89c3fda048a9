package com.talvelia.videomaker.animation;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class Group extends JsonModel {

    enum GroupKey {
        alpha,
        layers,
    }

    public Group(JSONObject data) {
        super(data);
    }

    /**
     * The alpha is stored as a JSON number and narrowed to float here.
     */
    public float getAlpha() {
        return (float) getDouble(GroupKey.alpha);
    }

    public FrameList getLayers() {
        return new FrameList(getJsonArray(GroupKey.layers));
    }
}
