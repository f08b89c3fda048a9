/*
 * Reads a single revision number as a long.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class RevisionInfo extends JsonModel {

    public RevisionInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public long getRevision() {
        return getLong(RevisionField.revision);
    }

    /**
     * Key used by getRevision.
     */
    private enum RevisionField {revision}

}
