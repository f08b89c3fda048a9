/*
 * Editable list of visual tracks in which each entry is a nested JSON array, read back as a
 * SourcedClipList.
 */
package com.talvelia.videomaker.timeline2;

import app.json.model.MutableJsonList;

import org.json.JSONArray;

public class TrackList extends MutableJsonList<SourcedClipList> {
    public TrackList() {
        super();
    }

    public TrackList(JSONArray json) {
        super(json);
    }

    @Override
    protected SourcedClipList readItem(JSONArray json, int position) {
        return new SourcedClipList(json.optJSONArray(position));
    }
}
