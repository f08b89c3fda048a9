/*
 * Timeline clip whose source is a VideoClip, stored as a JSON object under the Source key with the
 * timing and optional effects kept by TimelineClip.
 */
package com.talvelia.videomaker.timeline2;

import com.talvelia.videomaker.effects.EffectItemList;
import com.talvelia.videomaker.media.VideoClip;

import org.json.JSONObject;

public class TextClip extends TimelineClip implements SourcedClip<VideoClip> {
    private enum TextSourceKey {
        Source;
    }
    
    public TextClip(long startPosition,
                    long duration,
                    VideoClip videoClip,
                    EffectItemList effects) {
        super(startPosition, duration, effects);
        putEnum(TextSourceKey.Source, videoClip);
    }

    TextClip(JSONObject json) {
        super(json);
    }
    
    public VideoClip getSource() {
        // Wraps the stored object in a new VideoClip on each call.
        return new VideoClip(getJsonObject(TextSourceKey.Source));
    }
}
