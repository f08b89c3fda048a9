package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in is an outside service): the token
 * of the user the stand-in login signed in, kept for the process.
 */
public class AccessToken {
    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
