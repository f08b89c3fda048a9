/*
 * A video clip with size, rotation and crop plus a start position and duration, both longs that
 * callers treat as microseconds. Unlike the other fields, these two can be changed after
 * construction through the setters.
 */
package com.talvelia.videomaker.media;

import android.graphics.Rect;

import org.json.JSONObject;

public class VideoClip extends CroppedMedia implements VideoItem {
    public VideoClip(String path, int width, int height, float rotation, Rect crop, long start, long duration) {
        super(path, width, height, rotation, crop);
        // The constructor goes through the setters, so new clips and later edits write the same
        // keys.
        setStartPosition(start);
        setDuration(duration);
    }

    @SuppressWarnings("UnusedDeclaration")
    public VideoClip(JSONObject object) {
        super(object);
    }

    @Override
    public long getStart() {
        return getLong(VideoField.StartPosition);
    }

    @Override
    public long getDuration() {
        return getLong(VideoField.Duration);
    }

    public void setDuration(long duration) {
        putEnum(VideoField.Duration, duration);
    }

    public void setStartPosition(long startPosition) {
        putEnum(VideoField.StartPosition, startPosition);
    }

    private enum VideoField {
        StartPosition,
        Duration
    }
}
