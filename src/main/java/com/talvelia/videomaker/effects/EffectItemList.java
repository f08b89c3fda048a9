/*
 * List of timeline effects read from a JSON array. Each entry becomes a DirectionalEffect or a
 * FadeEffect, depending on which class isOfClass matches first.
 */
package com.talvelia.videomaker.effects;

import app.json.model.JsonModelList;
import com.talvelia.videomaker.timeline.Clip;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectItemList extends JsonModelList<Clip> {
    public EffectItemList() {
        super();
    }
    
    public EffectItemList(JSONArray json) {
        super(json);
    }

    @Override
    protected Clip readItem(JSONArray json, int position) {
        JSONObject item = json.optJSONObject(position);
        if( isOfClass(DirectionalEffect.class, item) ) {
            return new DirectionalEffect(item);
        }
        if( isOfClass(FadeEffect.class, item) ) {
            return new FadeEffect(item);
        }
        // An entry matching neither class stops reading with a RuntimeException that includes the
        // entry.
        throw new RuntimeException("No wrapper class for " + item);
    }
}
