/*
 * Editable list of audio clips backed by a JSON array, where each entry is read back as an
 * AudioClip.
 */
package com.talvelia.videomaker.timeline2;

import app.json.model.MutableJsonList;
import com.talvelia.videomaker.audio.AudioClip;
import com.talvelia.videomaker.decode.ClipSource;
import com.talvelia.videomaker.timeline.TimedList;

import org.json.JSONArray;

public class AudioClipList extends MutableJsonList<ClipSource> implements TimedList<ClipSource> {
    public AudioClipList() {
        super();
    }
    
    public AudioClipList(JSONArray json) {
        super(json);
    }

    @Override
    protected AudioClip readItem(JSONArray json, int position) {
        // Nothing checks the entry's class: each position is wrapped as an AudioClip object.
        return new AudioClip(json.optJSONObject(position));
    }
}
