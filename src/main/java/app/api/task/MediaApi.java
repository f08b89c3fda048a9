/*
 * Signed API base whose MediaParser turns a response object into a MediaUrl inside a MediaResponse
 * holder. The constructor and nested types are protected, so only subclasses and classes in this
 * package can create or use them.
 */
package app.api.task;

import story.model.MediaUrl;
import app.api.task.http.ApiPayload;
import app.api.task.http.ResponseParser;
import app.api.task.http.SignedApiRequest;

import org.json.JSONObject;

public class MediaApi
	extends SignedApiRequest
{
	protected MediaApi( String key, String secret )
	{
		super( key, secret );
	}

	protected class MediaParser
		implements ResponseParser<MediaResponse>
	{
		@Override
		public MediaResponse parse( JSONObject response )
		{
			final MediaResponse result = new MediaResponse();
			result.result = new MediaUrl( response );
			return result;
		}
	}

	protected class MediaResponse
		implements ApiPayload
	{
		MediaUrl result;
	}
}
