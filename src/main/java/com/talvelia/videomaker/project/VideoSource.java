/*
 * Records a video's path, frame width, frame height and frame rate in a JSON model. The
 * four-argument constructor writes each value under its key, and the getters read them back. A
 * model restored from JSON therefore answers in the same way.
 */
package com.talvelia.videomaker.project;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class VideoSource extends JsonModel {

    private enum SourceKey {
        videoPath,
        frameWidth,
        frameHeight,
        frameRate,
    }

    public VideoSource(String videoPath, int frameWidth, int frameHeight, int frameRate) {
        super();
        putEnum(SourceKey.videoPath, videoPath);
        putEnum(SourceKey.frameWidth, frameWidth);
        putEnum(SourceKey.frameHeight, frameHeight);
        putEnum(SourceKey.frameRate, frameRate);
    }

    public VideoSource(JSONObject data) {
        super(data);
    }

    public int getFrameHeight() {
        return getInt(SourceKey.frameHeight);
    }

    public int getFrameRate() {
        return getInt(SourceKey.frameRate);
    }

    public int getFrameWidth() {
        return getInt(SourceKey.frameWidth);
    }

    public String getVideoPath() {
        return getString(SourceKey.videoPath);
    }
}
