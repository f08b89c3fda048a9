/*
 * Editable list of audio tracks in which each JSON entry is itself an array, read back as an
 * AudioClipList.
 */
package com.talvelia.videomaker.timeline2;

import app.json.model.MutableJsonList;

import org.json.JSONArray;

public class TrackGroupList extends MutableJsonList<AudioClipList> {
    public TrackGroupList() {
        super();
    }
    
    public TrackGroupList(JSONArray json) {
        super(json);
    }
    
    @Override
    protected AudioClipList readItem(JSONArray json, int position) {
        return new AudioClipList(json.optJSONArray(position));
    }
}
