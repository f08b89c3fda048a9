/*
 * Wraps a JSONObject for subclasses that read and write fields by a string key or by an enum
 * constant's name. Writes go through putValue, which stores nested models as their underlying JSON
 * object or array. Reads use the opt accessors, so a missing or mismatched key gives a default
 * instead of an exception. toJsonObject returns the wrapped object itself, so changes made on
 * either side show on both.
 */
package app.json.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides wrapper utilities around JSON objects to be accessed as models.
 *
 */
public abstract class JsonModel {

  private final JSONObject json;

  protected JsonModel() {
    this(null);
  }

  protected JsonModel(JSONObject json) {
    this.json = (json == null) ? new JSONObject() : json;
  }

  /**
   * The key is the constant's name(), so renaming the constant changes the stored key.
   */
  protected <T extends Enum> void putEnum(T key, Object value) {
    putValue(key.name(), value);
  }

  protected void putValue(String key, Object value) {
    try {
      // Nested wrappers are unwrapped, so the stored value is plain JSON that toString can
      // serialize.
      if (value instanceof JsonModel) {
        value = ((JsonModel) value).toJsonObject();
      } else if (value instanceof JsonArrayModel) {
        value = ((JsonArrayModel) value).getArray();
      }
      json.put(key, value);
    } catch (JSONException exception) {
    }
  }

  protected <T extends Enum> boolean getBoolean(T key) {
    return getBoolean(key.name());
  }

  protected boolean getBoolean(String key) {
    return json.optBoolean(key);
  }

  protected <T extends Enum> double getDouble(T key) {
    return getDouble(key.name());
  }

  protected double getDouble(String key) {
    return json.optDouble(key, 0);
  }

  protected <T extends Enum> int getInt(T key) {
    return getInt(key.name());
  }

  protected int getInt(String key) {
    return json.optInt(key);
  }

  protected <T extends Enum> JSONArray getJsonArray(T key) {
    return getJsonArray(key.name());
  }

  protected JSONArray getJsonArray(String key) {
    return json.optJSONArray(key);
  }

  protected <T extends Enum> JSONObject getJsonObject(T key) {
    return getJsonObject(key.name());
  }

  protected JSONObject getJsonObject(String key) {
    return json.optJSONObject(key);
  }

  protected <T extends Enum> long getLong(T key) {
    return getLong(key.name());
  }

  protected long getLong(String key) {
    return json.optLong(key);
  }

  protected <T extends Enum> String getString(T key) {
    return getString(key.name());
  }

  protected String getString(String key) {
    // An explicit JSON null reads as null rather than as text, and an absent key also gives null
    // through the optString default.
    if (json.isNull(key)) {
      return null;
    }
    return json.optString(key, null);
  }

  @Override
  public String toString() {
    return json.toString();
  }

  public JSONObject toJsonObject() {
    return json;
  }
}
