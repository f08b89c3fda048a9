package com.talvelia.videomaker.decode;

import java.nio.ByteBuffer;

/**
 * One encoder input buffer being filled with PCM. flags holds the codec's input-buffer index,
 * size the bytes written and timeUs the length of those samples.
 */
public class SampleBuffer {
    public ByteBuffer data;
    public int flags;
    public int size;
    public long timeUs;

    public SampleBuffer(ByteBuffer data, int index) {
        this.data = data;
        this.flags = index;
    }
}
