/*
 * Reports progress of a running job and lets it be cancelled.
 */
package com.talvelia.videomaker;

public interface ProgressReporter {
    float getProgress();

    void cancel();
}
