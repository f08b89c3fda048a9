package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

/**
 * Music track record with id, title, artist, audio URL and duration, each read as a string.
 */
public class Track extends JsonModel {

    public Track(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getArtist(){
        return getString(TrackField.artist);
    }

    public String getAudioUrl(){
        return getString(TrackField.audio_url);
    }

    /**
     * Duration is returned as a string, not parsed into a number.
     */
    public String getDuration(){
        return getString(TrackField.duration);
    }

    public String getId(){
        return getString(TrackField.id);
    }

    public String getTitle(){
        return getString(TrackField.title);
    }

    /**
     * thumbnail_url, created_at, is_active and version have no getters here.
     */
    private enum TrackField {
        id, audio_url, thumbnail_url, title, artist, duration, created_at, is_active, version
    }

}
