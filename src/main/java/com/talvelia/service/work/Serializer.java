/*
 * Turns a payload into text plus a type name that a Deserializer can use to rebuild it.
 */
package com.talvelia.service.work;

public interface Serializer {
    String serialize(Object data);

    String getTypeName(Object obj);
}
