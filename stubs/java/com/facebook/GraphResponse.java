package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (Facebook is an outside service): the raw JSON
 * text of an answer, or null when the request failed.
 */
public class GraphResponse {
    private final String rawResponse;

    public GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
