package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

/**
 * Declares no methods; implementing it only marks a Clip type.
 */
public interface Marker extends Clip {
}
