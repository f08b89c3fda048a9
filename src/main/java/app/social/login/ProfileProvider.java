/*
 * Each constant supplies its own profile fetch; FACEBOOK hands the callback to ProfileFetcher.
 */
package app.social.login;

import app.social.graph.ProfileFetcher;
import app.social.login.callback.ProfileCallback;

/**
 * Currently we only support Facebook.
 */
public enum ProfileProvider {
    FACEBOOK {
        @Override
        public void fetchProfile(ProfileCallback callback) {
            ProfileFetcher.fetchProfile(callback);
        }
    };

    public abstract void fetchProfile(ProfileCallback callback);
}
