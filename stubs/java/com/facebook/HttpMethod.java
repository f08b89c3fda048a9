package com.facebook;

/** Stand-in for the Facebook SDK's HttpMethod (Facebook is an outside service). */
public enum HttpMethod {
    GET
}
