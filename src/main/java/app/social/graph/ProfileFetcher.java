/*
 * Requests the current user's "/me" profile from the Graph API using the current access token, and
 * hands the parsed result to the callback. The request runs asynchronously, and the callback
 * receives null when parsing fails.
 */
package app.social.graph;


import app.social.login.callback.ProfileCallback;
import app.social.model.UserProfile;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Gets the current user's profile from the Graph API.
 *
 */
public class ProfileFetcher {

    /**
     * Gets user's basic profile.
     */
    public static void fetchProfile(final ProfileCallback callback) {
        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET, (GraphResponse response) -> {
            UserProfile profile = ProfileParser.parseProfile(response);
            callback.onProfileLoaded(profile);
        });
        graphRequest.executeAsync();
    }
}
