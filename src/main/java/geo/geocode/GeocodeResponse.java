/*
 * Top-level reverse-geocode reply. It gives the status string and wraps the results array as a
 * GeocodeResultList.
 */
package geo.geocode;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class GeocodeResponse extends JsonModel {

    public GeocodeResponse(JSONObject r) {
        super(r);
    }

    /**
     * A new list wrapper is created on each call.
     */
    public GeocodeResultList getResults() {
        return new GeocodeResultList(getJsonArray(GeocodeResponseField.results));
    }

    public String getStatus() {
        return getString(GeocodeResponseField.status);
    }

    private enum GeocodeResponseField {
        status, results
    }

}
