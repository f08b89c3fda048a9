package com.talvelia.videomaker.composition.builder;

import com.talvelia.videomaker.effects.DirectionalEffect;
import com.talvelia.videomaker.effects.EffectItemList;
import com.talvelia.videomaker.timeline2.SourcedClipList;
import com.talvelia.videomaker.timeline2.MediaClip;
import com.talvelia.videomaker.timeline2.StillClip;
import com.talvelia.videomaker.timeline2.TextClip;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.TimedFileItem;
import com.talvelia.videomaker.media.VideoClip;

/**
 * Places clips back to back from a running offset; advance leaves a gap.
 */
public class TrackBuilder {

    private final SourcedClipList clips = new SourcedClipList();
    private long offset = 0;

    public TrackBuilder advance(long duration) {
        this.offset += duration;
        return this;
    }

    public TrackBuilder addImage(ImageClip image, long duration) {
        // Placed at the current offset with no effects.
        this.clips.add(new MediaClip(this.offset, duration, image, null));
        this.advance(duration);
        return this;
    }

    public TrackBuilder addAnimatedImage(ImageClip image, long duration, float start, float end) {
        // Effect over the whole clip, direction and amount taken from the start and end values
        EffectItemList effects = new EffectItemList();
        // The flag is true when the value shrinks, since players invert the weight of a set flag.
        // The amount is the gap, for example about 0.1 for 1.1 to 1.
        DirectionalEffect effect = new DirectionalEffect(0, duration, (end < start), Math.abs(start - end));
        effects.add(effect);
        this.clips.add(new MediaClip(this.offset, duration, image, effects));
        this.advance(duration);
        return this;
    }

    public TrackBuilder addAnimation(TimedFileItem animation, long duration) {
        // Placed at the current offset; the offset then moves by duration.
        this.clips.add(new StillClip(this.offset, duration, animation, null));
        this.advance(duration);
        return this;
    }

    public TrackBuilder addVideoClip(VideoClip clip, long duration) {
        // Placed at the current offset; the offset then moves by duration.
        this.clips.add(new TextClip(this.offset, duration, clip, null));
        this.advance(duration);
        return this;
    }

    public SourcedClipList getClips() {
        return this.clips;
    }

    /**
     * End of the last clip plus any extra advance.
     */
    public long getOffset() {
        return this.offset;
    }
}
