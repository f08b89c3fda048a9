package com.facebook.login;

/** Stand-in for the Facebook SDK's LoginResult (Facebook sign-in is an outside service). */
public class LoginResult {
}
