/*
 * Implements the sink over one TrackBuilder: each image or video added becomes the next clip on a
 * single track, placed at the running offset. build wraps that track in a new track list.
 */
package com.talvelia.videomaker.composition.builder;

import com.talvelia.videomaker.composition.CompositionSink;
import com.talvelia.videomaker.timeline2.TrackList;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.VideoClip;

public class DefaultCompositionSink implements CompositionSink<TrackList> {

    private final TrackBuilder trackBuilder = new TrackBuilder();

    @Override
    public long getElapsed() {
        // Starts at zero and grows by each added duration, so it is the end time of the last clip
        // added.
        return this.trackBuilder.getOffset();
    }

    @Override
    public void addAnimatedClip(ImageClip media, long duration, float start, float end) {
        this.trackBuilder.addAnimatedImage(media, duration, start, end);
    }

    @Override
    public void addItem(VideoClip media, long duration) {
        this.trackBuilder.addVideoClip(media, duration);
    }

    @Override
    public TrackList build() {
        TrackList result = new TrackList();
        result.addList(this.trackBuilder.getClips());
        return result;
    }
}
