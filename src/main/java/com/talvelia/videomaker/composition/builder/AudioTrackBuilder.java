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
public class AudioTrackBuilder {

    private final AudioClipList clips = new AudioClipList();
    private long offset = 0;

    public AudioTrackBuilder fadeOutLast(long fadeDuration) {
        int count = this.clips.size();
        if (count > 0) {
            Track item = this.clips.get(count - 1);
            // Only an AudioClip at the end gets the effect. An empty list is left unchanged.
            if (item instanceof AudioClip) {
                // Fade out over the last part of the final clip
                EffectList effects = new EffectList();
                // The effect covers the last min(duration, fadeDuration). For example, a 5,000,000
                // µs clip with 2,000,000 gives an effect from 3,000,000 lasting 2,000,000. A
                // shorter clip is covered entirely from 0.
                long effectDur = Math.min(item.getDuration(), fadeDuration);
                effects.add(new OverlayEffect(item.getDuration() - effectDur, effectDur));
                ((AudioClip) item).setEffects(effects);
            }
        }
        return this;
    }

    public AudioTrackBuilder appendClip(TimedFile source, long duration) {
        this.clips.addList(new AudioClip(this.offset, duration, source));
        this.advance(duration);
        return this;
    }

    public AudioClipList getClips() {
        return this.clips;
    }

    /**
     * Also usable alone to leave a gap before the next clip.
     */
    public AudioTrackBuilder advance(long duration) {
        this.offset += duration;
        return this;
    }
}
