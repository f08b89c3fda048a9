/*
 * Base AuthManager callback: a success stores the user's id, token, full name as first and last
 * joined by a space, first name, photo URL, email and page URL in UserPrefs, and sets the
 * analytics userType property. An auth error removes that property, and a plain failure does
 * nothing.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.signIn;

import app.content.sync.AuthManager;
import story.model.User;
import d.c.b.log.Analytics;
import app.user.prefs.UserPrefs;

public class SignInResultHandler implements AuthManager.AuthCallback {
    @Override
    public void onSuccess(final User user) {
        UserPrefs.setUserId(user.getUserId());
        UserPrefs.setUserToken(user.getUserToken());
        final String firstName = user.getFirstName();
        UserPrefs.setUserName(firstName + " " + user.getLastName());
        UserPrefs.setFirstName(firstName);
        UserPrefs.setUserPhotoUrl(user.getProfilePhotoUrl());
        UserPrefs.setUserEmail(user.getEmail());
        UserPrefs.setUserPageUrl(user.getUserPageView());
        Analytics.INSTANCE.setProperty("userType", user.getType());
    }
    @Override
    public void onFailure() {}
    @Override
    public void onAuthError(final AuthManager.AuthError error) {
        Analytics.INSTANCE.removeProperty("userType");
    }
}
