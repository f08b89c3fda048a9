package com.talvelia.videomaker.decode;

import java.nio.ByteBuffer;

/**
 * One encoder input buffer being filled with PCM: the codec's input-buffer index,
 * the bytes written and the length of those samples.
 */
public class SampleBuffer {
    public ByteBuffer data;
    public int index;
    public int size;
    public long durationUs;

    public SampleBuffer(ByteBuffer data, int index) {
        this.data = data;
        this.index = index;
    }
}
