/*
 * Plays media into a view of type V and releases it from that view.
 */
package com.talvelia.videomaker.preview;

import android.view.View;

import com.talvelia.videomaker.timeline.WeightedClips;

public interface ViewPlayer<V extends View> {
    void release(V dest);

    void play(V view, long time, WeightedClips clip);
}
