package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the Facebook Graph is an outside service). It
 * answers "/me" for the signed-in stand-in user with id, first_name, last_name, email and gender;
 * without a token, or for another path, the answer has no body. The callback runs on the main
 * thread, as the SDK's does.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private String answer() {
        if (accessToken == null || !"/me".equals(graphPath)) {
            return null;
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", accessToken.getUserId());
            me.put("first_name", "Stand");
            me.put("last_name", "In");
            me.put("email", "fb" + accessToken.getUserId() + "@example.com");
            me.put("gender", "female");
            return me.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
