/*
 * Extends Clip without adding members; it serves as a type marker.
 */
package com.talvelia.videomaker.traits;

import com.talvelia.videomaker.timeline.Clip;

public interface Node extends Clip {
}
