package app.json.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replace generic {@link org.json.JSONArray} objects with concrete JSON model
 * classes which must be {@link JsonModel}.
 *
 */
public abstract class JsonModelList<T> extends JsonArrayModel<T> {

  public JsonModelList() {

  }

  public JsonModelList(JSONArray array) {
    super(array);
  }

  /**
   * Use {@code Class<? extends JsonModel>} instead of {@code Class<T>} since
   * {@code T} can be any {@link JsonModel}.
   */
  protected static boolean isOfClass(Class<? extends JsonModel> modelClass,
    JSONObject json) {
    // A missing marker reads as an empty string, which matches no class name.
    return json.optString("_class_name_").equals(
      modelClass.getCanonicalName());
  }

  public final <J extends JsonModel> void add(J model) {
    // Tags the model itself before appending, so the caller's model also carries the marker.
    model.putValue("_class_name_", model.getClass().getCanonicalName());
    getArray().put(model.toJsonObject());
  }
}
