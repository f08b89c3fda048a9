/*
 * Holds a project's descriptive metadata in a JSON model: title, audio title and artist, tags,
 * public flag, duration and cover media. Each value is written with putEnum under its key and read
 * back through a typed getter. The cover media is stored with its class name so that its concrete
 * type can be rebuilt.
 */
package com.talvelia.videomaker.project;

import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.VideoClip;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class ProjectMetadata extends JsonModel {

    private enum MetadataKey {
        title,
        audioTitle,
        artist,
        tags,
        /**
         * The cover JSON and the name of its class are stored side by side; getCoverMedia needs
         * both.
         */
        coverMediaFile, coverMediaFileClass,
        isPublic,
        duration,
    }

    public boolean isPublic() {
        return getBoolean(MetadataKey.isPublic);
    }

    public ProjectMetadata() {
        super();
    }

    public ProjectMetadata(JSONObject data) {
        super(data);
    }

    public void setDuration(long duration) {
        putEnum(MetadataKey.duration, duration);
    }

    public void setCoverMedia(CroppedMedia media) {
        putEnum(MetadataKey.coverMediaFile, media);
        // The canonical name is recorded, so only ImageClip and VideoClip covers can be read back;
        // a subclass of either records a name that getCoverMedia rejects.
        putEnum(MetadataKey.coverMediaFileClass, media.getClass().getCanonicalName());
    }

    public void setAudio(String audioTitle, String artist){
        putEnum(MetadataKey.audioTitle, audioTitle);
        putEnum(MetadataKey.artist, artist);
    }

    public void setPublic(boolean isPublic) {
        putEnum(MetadataKey.isPublic, isPublic);
    }

    public long getDuration() {
        return getLong(MetadataKey.duration);
    }

    public void setTags(String tags) {
        putEnum(MetadataKey.tags, tags);
    }

    public void setTitle(String title) {
        putEnum(MetadataKey.title, title);
    }

    public String getArtist() {
        return getString(MetadataKey.artist);
    }

    public String getAudioTitle() {
        return getString(MetadataKey.audioTitle);
    }

    public CroppedMedia getCoverMedia() {
        String coverMediaFileClass = getString(MetadataKey.coverMediaFileClass);
        // The stored class name picks the wrapper for the cover JSON; any name other than these
        // two ends in a RuntimeException.
        if (ImageClip.class.getCanonicalName().equals(coverMediaFileClass)) {
            return new ImageClip(getJsonObject(MetadataKey.coverMediaFile));
        } else if (VideoClip.class.getCanonicalName().equals(coverMediaFileClass)) {
            return new VideoClip(getJsonObject(MetadataKey.coverMediaFile));
        } else {
            throw new RuntimeException("No wrapper class for " + coverMediaFileClass);
        }
    }

    public String getTags() {
        return getString(MetadataKey.tags);
    }

    public String getTitle() {
        return getString(MetadataKey.title);
    }
}
