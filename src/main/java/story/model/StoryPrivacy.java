/*
 * Privacy setting for one story: a hash id and a public flag. It can be built empty and filled
 * through the setters, or read from a JSONObject.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class StoryPrivacy extends JsonModel {

    /**
     * Starting point for building a privacy update through setHashId and setPublic.
     */
    public StoryPrivacy() {
    }

    public StoryPrivacy(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void setPublic(boolean isPublic) {
        putEnum(StoryPrivacyField.isPublic, isPublic);
    }

    public void setHashId(String hashId) {
        putEnum(StoryPrivacyField.hashId, hashId);
    }

    public String getHashId() {
        return getString(StoryPrivacyField.hashId);
    }

    public boolean isPublic() {
        return getBoolean(StoryPrivacyField.isPublic);
    }

    private enum StoryPrivacyField {hashId, isPublic}

}
