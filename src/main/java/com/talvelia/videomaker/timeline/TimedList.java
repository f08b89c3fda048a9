/*
 * An iterable of timed items that forms one track for the walkers and sequencers.
 */
package com.talvelia.videomaker.timeline;

public interface TimedList<T extends Timed> extends Iterable<T>
{
}
