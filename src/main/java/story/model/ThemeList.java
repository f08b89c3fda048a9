/*
 * Typed list that turns each JSON array entry into a Theme.
 */
package story.model;

import app.json.model.MutableJsonList;

import org.json.JSONArray;

public class ThemeList extends MutableJsonList<Theme> {

    public ThemeList(JSONArray jsonArray) {
        super(jsonArray);
    }

    @Override
    protected Theme readItem(JSONArray jsonArray, int position) {
        // A non-object entry yields null, which is passed to Theme.
        return new Theme(jsonArray.optJSONObject(position));
    }
}
