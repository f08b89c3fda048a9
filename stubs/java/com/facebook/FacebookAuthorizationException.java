package com.facebook;

/** Stand-in for the Facebook SDK's FacebookAuthorizationException (Facebook is an outside service). */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
