/*
 * Mutable address record that can be filled field by field from the empty constructor or can wrap
 * an existing JSONObject. Setters write street, number, city, country, country code and
 * coordinates through putEnum, and getters read them back. Each setter and its getter use the same
 * AddressField constant, so a value written is read from the same key.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class LocationAddress extends JsonModel {

    /**
     * Used when the address is assembled through the setters instead of being parsed.
     */
    public LocationAddress(){}

    public LocationAddress(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getStreet() {
        return getString(AddressField.street);
    }

    public String getStreetNumber() {
        return getString(AddressField.streetNumber);
    }

    /**
     * Latitude and longitude are stored as doubles and read back with getDouble.
     */
    public void setLatitude(double latitude) {
        putEnum(AddressField.latitude, latitude);
    }

    public void setLongitude(double longitude) {
        putEnum(AddressField.longitude, longitude);
    }

    public void setCity(String city) {
        putEnum(AddressField.city, city);
    }

    public void setCountry(String country) {
        putEnum(AddressField.country, country);
    }

    public void setCountryCode(String countryCode) {
        putEnum(AddressField.countryCode, countryCode);
    }

    public void setStreet(String street) {
        putEnum(AddressField.street, street);
    }

    public void setStreetNumber(String streetNumber) {
        putEnum(AddressField.streetNumber, streetNumber);
    }

    public String getCity() {
        return getString(AddressField.city);
    }

    public String getCountry() {
        return getString(AddressField.country);
    }

    public String getCountryCode() {
        return getString(AddressField.countryCode);
    }

    public double getLatitude() {
        return getDouble(AddressField.latitude);
    }

    public double getLongitude() {
        return getDouble(AddressField.longitude);
    }

    private enum AddressField {
        street, streetNumber,
        city, country, countryCode,
        latitude, longitude
    }

}
