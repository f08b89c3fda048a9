/*
 * Adds to Clip one member, isVisible, which reports whether the clip is visible.
 */
package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

public interface Toggleable extends Clip {
    boolean isVisible();
}
