package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not on Maven Central): the outcome of a
 * connection to the stand-in GoogleApiClient.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
