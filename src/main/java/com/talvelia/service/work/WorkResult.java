/*
 * Keeps a DATA reply's type name and text, and deserializes them only when getPayload is called.
 */
package com.talvelia.service.work;

public class WorkResult {
    private final Deserializer deserializer;
    private final String className;
    private final String serializedData;

    public WorkResult(Deserializer deserializer, String className, String serializedData) {
        this.deserializer = deserializer;
        this.className = className;
        this.serializedData = serializedData;
    }

    /**
     * Each call deserializes again, and the caller's T picks the returned type.
     */
    public <T> T getPayload() {
        return deserializer.deserialize(className, serializedData);
    }
}
