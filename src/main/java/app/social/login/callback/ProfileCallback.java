package app.social.login.callback;

import app.social.model.UserProfile;

/**
 * Callback to set once we get the user's profile data.
 *
 */
public abstract class ProfileCallback extends BaseProfileCallback {

    /**
     * Called with the loaded profile, or with null if the response could not be parsed.
     */
    public abstract void onProfileLoaded(UserProfile profile);
}
