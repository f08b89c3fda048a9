/*
 * A media file with a start position and a duration, both longs stored in the JSON model and fixed
 * once it is constructed; MediaLoader builds these for audio, with a start of zero.
 */
package com.talvelia.videomaker.media;

import org.json.JSONObject;

public class TimedFile extends MediaFile implements TimedMedia {
    public TimedFile(String file, long start, long duration) {
        super(file);
        putEnum(TimedField.StartPosition, start);
        putEnum(TimedField.Duration, duration);
    }

    @SuppressWarnings("UnusedDeclaration")
    public TimedFile(JSONObject object) {
        super(object);
    }

    @Override
    public long getStart() {
        return getLong(TimedField.StartPosition);
    }

    @Override
    public long getDuration() {
        return getLong(TimedField.Duration);
    }


    private enum TimedField {
        StartPosition,
        Duration
    }
}
