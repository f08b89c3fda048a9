package com.talvelia.videomaker.timeline;

/**
 * A timed entry that owns the clips weighed during rendering.
 */
public interface Track extends Timed {

    Iterable<Clip> getItems();
}
