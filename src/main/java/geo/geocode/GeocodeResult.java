/*
 * One reverse-geocode result; only its address components are exposed, wrapped as an
 * AddressComponentList.
 */
package geo.geocode;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class GeocodeResult extends JsonModel {

    public GeocodeResult(JSONObject r) {
        super(r);
    }

    public AddressComponentList getAddressComponents() {
        return new AddressComponentList(getJsonArray(GeocodeResultField.address_components));
    }

    /**
     * Only address_components has a getter; the other constants have no reader here.
     */
    private enum GeocodeResultField {
        address_components, formatted_address, geometry, place_id, types
    }

}
