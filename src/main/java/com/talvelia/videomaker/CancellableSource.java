/*
 * A frame task that can also be told to stop through cancel.
 */
package com.talvelia.videomaker;

public interface CancellableSource<F> extends FrameTask<F> {
    void cancel();
}
