/*
 * Collects clips appended one after another, reports the running end time, and turns what it
 * gathered into an iterable of clip lists on build.
 */
package com.talvelia.videomaker.composition;

import com.talvelia.videomaker.timeline2.SourcedClipList;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.VideoClip;

public interface CompositionSink<T extends Iterable<SourcedClipList>> {

    long getElapsed();

    void addAnimatedClip(ImageClip imageItem, long duration, float from, float to);

    void addItem(VideoClip videoItem, long duration);

    T build();
}
