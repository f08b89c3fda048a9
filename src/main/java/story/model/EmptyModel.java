/*
 * JsonModel subclass that adds no accessors of its own to the wrapped JSONObject.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class EmptyModel extends JsonModel {
    public EmptyModel(JSONObject jsonObject) {
        super(jsonObject);
    }
}
