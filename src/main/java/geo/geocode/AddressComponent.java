/*
 * Wraps one address component object from a reverse-geocode result. It exposes the long and short
 * names as strings and the types array as a string list.
 */
package geo.geocode;

import app.json.model.JsonModel;
import app.json.model.StringJsonList;

import org.json.JSONObject;

public class AddressComponent extends JsonModel {

    public AddressComponent(JSONObject r) {
        super(r);
    }

    public String getLongName() {
        return getString(AddressComponentField.long_name);
    }

    public String getShortName() {
        return getString(AddressComponentField.short_name);
    }

    /**
     * A new StringJsonList wrapper is built on every call.
     */
    public StringJsonList getTypes() {
        return new StringJsonList(getJsonArray(AddressComponentField.types));
    }

    private enum AddressComponentField {
        long_name, short_name, types
    }
}
