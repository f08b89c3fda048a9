/*
 * Wraps slideshow data. It gives the media file, the slide list and the playback speed, each read
 * by a literal key.
 */
package story.model.slideshow;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class Slideshow extends JsonModel {
    public Slideshow(JSONObject jsonObject) {
        super(jsonObject);
    }

    public MediaFile getMedia(){
        return new MediaFile(getJsonObject("media"));
    }

    public SlideList getSlides(){
        return new SlideList(getJsonArray("slides"));
    }

    public double getSpeed(){
        return getDouble("speed");
    }
}
