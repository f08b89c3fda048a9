/*
 * Turns a Throwable into JSON holding its canonical class name and message, and parses that JSON
 * back into a WorkError.
 */
package com.talvelia.service.work;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodec {

    /**
     * Malformed JSON or a missing class_name gives a WorkError naming Throwable with a null
     * message; a missing message becomes an empty string.
     */
    public static WorkError parseError(String serialized) {
        try {
            JSONObject err = new JSONObject(serialized);
            return new WorkError(err.getString("class_name"), err.optString("message"));
        } catch (JSONException e1) {
            return new WorkError(Throwable.class.getCanonicalName(), null);
        }
    }

    public static String serializeError(Throwable error) {
        JSONObject serialized = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null class name or message
            // shows up in parseError as a missing key.
            serialized.put("class_name", error.getClass().getCanonicalName());
            serialized.put("message", error.getMessage());
        } catch (JSONException e) {
            // Drop exceptions
        }

        return serialized.toString();
    }
}
