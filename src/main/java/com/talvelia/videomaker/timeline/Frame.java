/*
 * A timeline item paired with an integer key that identifies it.
 */
package com.talvelia.videomaker.timeline;

public interface Frame<I extends Timed> {

    int getKey();

    I getItem();
}
