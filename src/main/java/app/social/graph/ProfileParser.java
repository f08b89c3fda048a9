/*
 * Turns a Graph API response's raw JSON text into a UserProfile by copying a fixed set of fields.
 * It returns null when the response is null or when anything throws while parsing.
 */
package app.social.graph;

import com.facebook.GraphResponse;

import d.c.b.log.Logger;
import app.social.model.UserProfile;

import org.json.JSONObject;

/**
 * Gets the Facebook response and parses it into {@link UserProfile}.
 *
 */
public class ProfileParser {

	public static UserProfile parseProfile(GraphResponse response) {
		if (response != null) {
			try {
				final String json = response.getRawResponse();
				final JSONObject jsonObject = new JSONObject(json);
				final UserProfile result = new UserProfile();
				result.setId(jsonObject.optString("id"));
				result.setEmail(jsonObject.optString("email"));
				result.setFirstName(jsonObject.optString("first_name"));
				result.setLastName(jsonObject.optString("last_name"));
				result.setGender(jsonObject.optString("gender"));
				// optString gives an empty string and optInt gives 0 for any key the response
				// lacks, so missing fields do not fail the parse.
				result.setLocaleCode(jsonObject.optString("fb_local_code"));
				result.setTimeZone(jsonObject.optInt("fb_time_zone"));

				return result;
			} catch (Exception exception) {
				Logger.logError("FacebookResponseParser", exception);
			}
		}

		return null;
	}
}
