/*
 * Typed list that turns each entry of a JSON array into an AddressComponent.
 */
package geo.geocode;

import app.json.model.MutableJsonList;

import org.json.JSONArray;

public class AddressComponentList extends MutableJsonList<AddressComponent> {

    public AddressComponentList(JSONArray refs) {
        super(refs);
    }

    @Override
    protected AddressComponent readItem(JSONArray jsonArray, int i) {
        // optJSONObject gives null for a non-object or missing entry, and that null is passed to
        // the constructor unchanged.
        return new AddressComponent(jsonArray.optJSONObject(i));
    }

}
