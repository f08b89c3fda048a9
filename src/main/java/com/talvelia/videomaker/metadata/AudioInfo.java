package com.talvelia.videomaker.metadata;

/**
 * Duration and audio format values; readAudio fills them, 0 when absent.
 */
public interface AudioInfo {

    /**
     * @return The duration in usec.
     */
    long getDurationUs();

    /**
     * @return The audio sample rate.
     */
    int getSampleRate();

    /**
     * @return The channel count.
     */
    int getChannelCount();
}
