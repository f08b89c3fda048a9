/*
 * Timeline clip that accepts any MediaFile as its source, stored under the Source key beside the
 * timing and optional effects kept by TimelineClip.
 */
package com.talvelia.videomaker.timeline2;

import com.talvelia.videomaker.effects.EffectItemList;
import com.talvelia.videomaker.media.MediaFile;
import com.talvelia.videomaker.media.TimedFileItem;

import org.json.JSONObject;

public class StillClip extends TimelineClip implements SourcedClip<TimedFileItem> {
    private enum StillSourceKey {
        Source;
    }

    public StillClip(long startPosition,
                     long duration,
                     MediaFile source,
                     EffectItemList effects) {
        super(startPosition, duration, effects);
        putEnum(StillSourceKey.Source, source);
    }

    StillClip(JSONObject json) {
        super(json);
    }

    public TimedFileItem getSource() {
        // The stored object is rewrapped as a new TimedFileItem on each call, whatever MediaFile
        // type was passed to the constructor.
        return new TimedFileItem(getJsonObject(StillSourceKey.Source));
    }
}
