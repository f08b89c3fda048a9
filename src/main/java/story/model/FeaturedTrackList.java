/*
 * Typed list that turns each JSON array entry into a Track.
 */
package story.model;

import app.json.model.MutableJsonList;

import org.json.JSONArray;

public class FeaturedTrackList extends MutableJsonList<Track> {
    public FeaturedTrackList(JSONArray jsonArray) {
        super(jsonArray);
    }

    @Override
    protected Track readItem(JSONArray jsonArray, int position) {
        // optJSONObject returns null for a non-object entry, and Track receives that null.
        return new Track(jsonArray.optJSONObject(position));
    }
}
