/*
 * Gives the URL of one slide.
 */
package story.model.slideshow;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class MediaLink extends JsonModel {
    public MediaLink(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getUrl(){
      return getString("url");
    }
}
