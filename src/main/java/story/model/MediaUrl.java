/*
 * Exposes the url value of a media object.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class MediaUrl extends JsonModel {
    public MediaUrl(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getUrl(){
        return getString("url");
    }

}
