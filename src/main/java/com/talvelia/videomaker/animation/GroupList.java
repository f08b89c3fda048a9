package com.talvelia.videomaker.animation;

import app.json.model.JsonArrayModel;

import org.json.JSONArray;

public class GroupList extends JsonArrayModel<Group> {

    public GroupList(JSONArray data) {
        super(data);
    }

    @Override
    protected Group readItem(JSONArray data, int position) {
        // optJSONObject gives null for a missing or non-object entry, so that Group wraps null.
        return new Group(data.optJSONObject(position));
    }
}
