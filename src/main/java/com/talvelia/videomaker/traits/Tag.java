/*
 * Empty interface with no members, used only as a type marker.
 */
package com.talvelia.videomaker.traits;

public interface Tag {
}
