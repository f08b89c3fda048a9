package com.talvelia.service.work;

import org.junit.Test;

/** Payloads cross the work-service boundary as type name plus JSON text; the jobs' tests carry each kind. */
public class JsonWorkCodecTest {
    private final JsonWorkCodec codec = new JsonWorkCodec();

    @Test(expected = RuntimeException.class)
    public void unknownTypeIsRefused() {
        codec.deserialize(Integer.class.getName(), "1");
    }
}
