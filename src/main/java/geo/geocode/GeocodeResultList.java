/*
 * Typed list that turns each JSON array entry into a GeocodeResult.
 */
package geo.geocode;

import app.json.model.MutableJsonList;

import org.json.JSONArray;

public class GeocodeResultList extends MutableJsonList<GeocodeResult> {

    public GeocodeResultList(JSONArray refs) {
        super(refs);
    }

    @Override
    protected GeocodeResult readItem(JSONArray jsonArray, int i) {
        // A non-object entry yields null from optJSONObject, which is passed on unchanged.
        return new GeocodeResult(jsonArray.optJSONObject(i));
    }

}
