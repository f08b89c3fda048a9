/*
 * Reports progress as the elapsed time since construction divided by a fixed duration in
 * milliseconds, capped at 1. For example, 1500 ms into 3000 gives 0.5. cancel does nothing.
 */
package com.talvelia.videomaker;

import android.os.SystemClock;

public class TimedProgress implements ProgressReporter {
    private final long startTime;
    private final long durationMillis;

    public TimedProgress(long duration) {
        durationMillis = duration;
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public float getProgress() {
        return Math.min((float) (SystemClock.uptimeMillis() - startTime) / durationMillis, 1.0f);
    }

    public void sleep() {
        SystemClock.sleep(durationMillis);
    }

    @Override
    public void cancel() {

    }
}
