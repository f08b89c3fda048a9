/*
 * Holds cover photo size values; only small has a getter, while medium and large are declared
 * unused.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class ImageSizes extends JsonModel {
    public ImageSizes(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getSmall(){
        return getString(ImageSize.small);
    }


    enum ImageSize {
        small, medium, large
    }
}
