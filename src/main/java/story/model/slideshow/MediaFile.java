/*
 * Gives the path of a slideshow media file.
 */
package story.model.slideshow;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class MediaFile extends JsonModel {
    public MediaFile(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getPath(){
        return getString("path");
    }
}
