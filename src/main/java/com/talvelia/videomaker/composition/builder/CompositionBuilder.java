package com.talvelia.videomaker.composition.builder;

import com.talvelia.videomaker.audio.AudioClip;
import com.talvelia.videomaker.effects.EffectList;
import com.talvelia.videomaker.effects.OverlayEffect;
import com.talvelia.videomaker.timeline2.AudioClipList;
import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.timeline.Track;

/**
 * Builds audio clips placed back to back, each starting at the running offset.
 */
public class CompositionBuilder {

    private final AudioClipList tracks = new AudioClipList();
    private long offset = 0;

    public CompositionBuilder trimLast(long silenceDur) {
        int count = this.tracks.size();
        if (count > 0) {
            Track item = this.tracks.get(count - 1);
            // Only an AudioClip at the end gets the effect. An empty list is left unchanged.
            if (item instanceof AudioClip) {
                // Apply an effect over the last part of the final clip
                EffectList effects = new EffectList();
                // The effect covers the last min(duration, silenceDur). For example, a 5,000,000
                // µs clip with 2,000,000 gives an effect from 3,000,000 lasting 2,000,000. A
                // shorter clip is covered entirely from 0.
                long effectDur = Math.min(item.getDuration(), silenceDur);
                effects.add(new OverlayEffect(item.getDuration() - effectDur, effectDur));
                ((AudioClip) item).setEffects(effects);
            }
        }
        return this;
    }

    public CompositionBuilder appendClip(TimedFile source, long duration) {
        this.tracks.addList(new AudioClip(this.offset, duration, source));
        this.advance(duration);
        return this;
    }

    public AudioClipList getTracks() {
        return this.tracks;
    }

    /**
     * Also usable alone to leave a gap before the next clip.
     */
    public CompositionBuilder advance(long duration) {
        this.offset += duration;
        return this;
    }
}
