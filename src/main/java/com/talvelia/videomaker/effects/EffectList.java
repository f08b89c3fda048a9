/*
 * List of audio clip effects read from a JSON array, in which OverlayEffect is the only recognised
 * entry type.
 */
package com.talvelia.videomaker.effects;

import app.json.model.JsonModelList;
import com.talvelia.videomaker.timeline.Clip;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectList extends JsonModelList<Clip> {
    public EffectList() {
        super();
    }
    
    public EffectList(JSONArray json) {
        super(json);
    }

    @Override
    protected Clip readItem(JSONArray json, int position) {
        JSONObject item = json.optJSONObject(position);
        if( isOfClass(OverlayEffect.class, item) ) {
            return new OverlayEffect(item);
        }
        // Any other entry, such as a fade or directional effect, stops reading with a
        // RuntimeException.
        throw new RuntimeException("No wrapper class for " + item);
    }
}
