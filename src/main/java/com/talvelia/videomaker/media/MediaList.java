/*
 * A JSON-backed list of cropped media that, when read from a JSONArray, turns each element into a
 * VideoClip or an ImageClip, depending on what isOfClass reports.
 */
package com.talvelia.videomaker.media;

import app.json.model.JsonModelList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaList extends JsonModelList<CroppedMedia> {

    public MediaList() {
    }

    public MediaList(JSONArray source) {
        super(source);
    }

    @Override
    protected CroppedMedia readItem(JSONArray source, int index) {
        JSONObject item = source.optJSONObject(index);
        // VideoClip is tested first, so an element that matches both classes becomes a VideoClip.
        if (isOfClass(VideoClip.class, item)) {
            return new VideoClip(item);
        } else if (isOfClass(ImageClip.class, item)) {
            return new ImageClip(item);
        }
        // An element that matches neither class stops the whole read with a RuntimeException.
        throw new RuntimeException("No wrapper class for " + item);
    }
}
