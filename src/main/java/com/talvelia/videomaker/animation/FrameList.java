package com.talvelia.videomaker.animation;

import app.json.model.JsonArrayModel;

import org.json.JSONArray;

public class FrameList extends JsonArrayModel<Frame> {

    public FrameList(JSONArray data) {
        super(data);
    }

    @Override
    protected Frame readItem(JSONArray data, int position) {
        // A missing or non-object entry is wrapped as a Frame over null.
        return new Frame(data.optJSONObject(position));
    }
}
