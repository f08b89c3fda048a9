/*
 * JSON record of one on-device slideshow video job. It holds the slideshow, output path, pixel
 * size and hash id given at creation, plus the video and processing durations set after rendering.
 * Each field is stored under a RecordKey constant. The JSONObject constructor rebuilds a record
 * from saved text, which is how VideoCreationManager reads it back.
 */
package com.talvelia.videomaker;

import org.json.JSONObject;

import app.json.model.JsonModel;
import story.model.slideshow.Slideshow;

public class TalveliaVideoInfo extends JsonModel {
    enum RecordKey {
        talvelia, videoPath, widthPixels, heightPixels, hashId, duration, processDurationSec
    }

    public TalveliaVideoInfo(Slideshow slideshow, String videoPath, int w, int h, String hashId) {
        putEnum(RecordKey.talvelia, slideshow);
        putEnum(RecordKey.videoPath, videoPath);
        putEnum(RecordKey.widthPixels, w);
        putEnum(RecordKey.heightPixels, h);
        putEnum(RecordKey.hashId, hashId);
    }

    public TalveliaVideoInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getWidthPixels() {
        return getInt(RecordKey.widthPixels);
    }

    /**
     * MovieRenderer stores milliseconds here, converted from the builder's microseconds.
     */
    public void setDuration(long duration) {
        putEnum(RecordKey.duration, duration);
    }

    /**
     * Whole seconds, truncated.
     */
    public void setProcessDurationSec(long sec) {
        putEnum(RecordKey.processDurationSec, sec);
    }

    public long getDuration() {
        return getLong(RecordKey.duration);
    }

    public String getHashId() {
        return getString(RecordKey.hashId);
    }

    public int getHeightPixels() {
        return getInt(RecordKey.heightPixels);
    }

    public long getProcessDurationSec() {
        return getLong(RecordKey.processDurationSec);
    }

    /**
     * Builds a new Slideshow from the stored JSON on every call.
     */
    public Slideshow getSlideshow() {
        return new Slideshow(getJsonObject(RecordKey.talvelia));
    }

    public String getVideoPath() {
        return getString(RecordKey.videoPath);
    }
}
