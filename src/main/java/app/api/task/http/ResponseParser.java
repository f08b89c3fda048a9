package app.api.task.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the root JSON of a reply into a typed payload. Missing or malformed fields surface as
 * JSONException.
 */
public interface ResponseParser<T extends ApiPayload>
{
	T parse(JSONObject root) throws JSONException;
}
