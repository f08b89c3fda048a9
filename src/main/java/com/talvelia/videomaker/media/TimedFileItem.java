/*
 * Same layout as TimedFile, a file path plus a start position and duration fixed at construction,
 * but typed as a TimedSource instead of TimedMedia.
 */
package com.talvelia.videomaker.media;

import org.json.JSONObject;

public class TimedFileItem extends MediaFile implements TimedSource {
    public TimedFileItem(String file, long start, long duration) {
        super(file);
        putEnum(TimedFileField.StartPosition, start);
        putEnum(TimedFileField.Duration, duration);
    }

    @SuppressWarnings("UnusedDeclaration")
    public TimedFileItem(JSONObject object) {
        super(object);
    }

    @Override
    public long getStart() {
        return getLong(TimedFileField.StartPosition);
    }

    @Override
    public long getDuration() {
        return getLong(TimedFileField.Duration);
    }

    private enum TimedFileField {
        StartPosition,
        Duration
    }
}
