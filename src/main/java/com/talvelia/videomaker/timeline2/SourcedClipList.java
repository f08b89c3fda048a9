/*
 * List of sourced clips built from a JSON array. Each entry is checked with isOfClass against
 * MediaClip, then TextClip, then StillClip, so an entry matching several classes becomes the first
 * match.
 */
package com.talvelia.videomaker.timeline2;

import app.json.model.JsonModelList;
import com.talvelia.videomaker.timeline.TimedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourcedClipList extends JsonModelList<SourcedClip> implements TimedList<SourcedClip> {
    public SourcedClipList() {
        super();
    }
    
    public SourcedClipList(JSONArray json) {
        super(json);
    }

    @Override
    protected SourcedClip readItem(JSONArray json, int position) {
        JSONObject item = json.optJSONObject(position);
        if( isOfClass(MediaClip.class, item) ) {
            return new MediaClip(item);
        }
        if( isOfClass(TextClip.class, item) ) {
            return new TextClip(item);
        }
        if( isOfClass(StillClip.class, item) ) {
            return new StillClip(item);
        }
        // An entry matching none of the three classes stops reading with a RuntimeException that
        // includes the entry.
        throw new RuntimeException("No wrapper class for " + item);
    }
}
