/*
 * Wraps a story object. It gives its hash id, its downloadable flag, its cover photos as
 * ImageSizes and its json field as a Slideshow.
 */
package story.model;

import app.json.model.JsonModel;
import story.model.slideshow.Slideshow;

import org.json.JSONObject;

public class Story extends JsonModel {
    public Story(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ImageSizes getCoverPhotos() {
        return new ImageSizes(getJsonObject(StoryField.cover_photos));
    }

    public boolean isDownloadableStoryExists(){
        return getBoolean(StoryField.downloadable_story_exists);
    }

    public String getHashId(){
        return getString(StoryField.hash_id);
    }

    /**
     * Builds a Slideshow from the object under the json key, not raw JSON text.
     */
    public Slideshow getJson(){
        return new Slideshow(getJsonObject(StoryField.json));
    }

    enum StoryField {
        /**
         * title has no getter in this class.
         */
        downloadable_story_exists, title, hash_id, cover_photos, json
    }
}
