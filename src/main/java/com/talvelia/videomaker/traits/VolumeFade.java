package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

/**
 * A Clip that fades the sound out over its span; it declares no methods.
 */
public interface VolumeFade extends Clip {
}
