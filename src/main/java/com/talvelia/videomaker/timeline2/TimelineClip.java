/*
 * Base for timeline clips that adds an optional effect list to the timing from TimedItem and
 * exposes it as the track's items.
 */
package com.talvelia.videomaker.timeline2;

import com.talvelia.videomaker.effects.EffectItemList;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.Track;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class TimelineClip extends TimedItem implements Track {
    private enum ClipEffectsKey {
        Effects;
    }
    
    TimelineClip(long startPosition, long duration, EffectItemList effects) {
        super(startPosition, duration);
        // A null effects argument leaves the Effects key unwritten.
        if( effects != null ) {
            putEnum(ClipEffectsKey.Effects, effects);
        }
    }

    TimelineClip(JSONObject json) {
        super(json);
    }

    @Override
    public Iterable<Clip> getItems() {
        JSONArray effects = getJsonArray(ClipEffectsKey.Effects);
        // When no effects array comes back, getItems returns null instead of an empty list, so
        // callers must check for null.
        if( effects != null ) {        
            return new EffectItemList(effects);
        }
        return null;     
    }
}
