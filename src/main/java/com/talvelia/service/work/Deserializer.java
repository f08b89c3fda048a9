/*
 * Rebuilds an object from a type name and its serialized text.
 */
package com.talvelia.service.work;

public interface Deserializer {
    <T> T deserialize(String typeName, String data);
}
