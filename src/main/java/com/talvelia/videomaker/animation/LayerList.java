package com.talvelia.videomaker.animation;

import app.json.model.JsonArrayModel;

import org.json.JSONArray;

public class LayerList extends JsonArrayModel<Layer> {

    public LayerList(JSONArray data) {
        super(data);
    }

    @Override
    protected Layer readItem(JSONArray data, int position) {
        // A missing or non-object entry is wrapped as a Layer over null.
        return new Layer(data.optJSONObject(position));
    }
}
