/*
 * Timeline clip whose source is an ImageClip, stored as a JSON object under the Source key beside
 * the timing and optional effects kept by TimelineClip.
 */
package com.talvelia.videomaker.timeline2;

import com.talvelia.videomaker.effects.EffectItemList;
import com.talvelia.videomaker.media.ImageClip;

import org.json.JSONObject;

public class MediaClip extends TimelineClip implements SourcedClip<ImageClip> {
    private enum MediaSourceKey {
        Source;
    }

    public MediaClip(long startPosition,
                     long duration,
                     ImageClip source,
                     EffectItemList effects) {
        super(startPosition, duration, effects);
        putEnum(MediaSourceKey.Source, source);
    }

    MediaClip(JSONObject json) {
        super(json);
    }

    public ImageClip getSource() {
        // Builds a new ImageClip wrapper around the stored object on every call.
        return new ImageClip(getJsonObject(MediaSourceKey.Source));
    }
}
