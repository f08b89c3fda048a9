/*
 * Pairs a hash id with an action string. It is either built from the two values or read back from
 * a JSONObject.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class HashAction extends JsonModel {

    /**
     * The no-argument JsonModel constructor runs implicitly before putEnum stores both values.
     */
    public HashAction(String hashId, String action) {
        putEnum(HashActionField.hashId, hashId);
        putEnum(HashActionField.action, action);
    }

    public HashAction(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getAction() {
        return getString(HashActionField.action);
    }

    public String getHashId() {
        return getString(HashActionField.hashId);
    }

    enum HashActionField {
        action, hashId
    }

}
