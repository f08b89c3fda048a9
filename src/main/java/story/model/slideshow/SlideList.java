/*
 * Typed list that turns each slides array entry into a MediaLink.
 */
package story.model.slideshow;

import app.json.model.MutableJsonList;

import org.json.JSONArray;

public class SlideList extends MutableJsonList<MediaLink> {
    public SlideList(JSONArray jsonArray) {
        super(jsonArray);
    }

    @Override
    protected MediaLink readItem(JSONArray jsonArray, int position) {
        // optJSONObject returns null for a non-object entry, and MediaLink gets that null.
        return new MediaLink(jsonArray.optJSONObject(position));
    }
}
