package com.talvelia.videomaker.animation;

import app.json.model.JsonArrayModel;

import org.json.JSONArray;

public class AnimationFrameList extends JsonArrayModel<AnimationFrame> {

    public AnimationFrameList(JSONArray data) {
        super(data);
    }

    @Override
    protected AnimationFrame readItem(JSONArray data, int position) {
        // optJSONObject gives null for a missing or non-object entry, so that the frame wraps null.
        return new AnimationFrame(data.optJSONObject(position));
    }
}
