/*
 * Signed calls to the user story endpoints. Each method makes a new SignedRequest with 20 s
 * connect and read timeouts, appends its path to baseUrl, and adds user_id plus any other
 * parameters. It then executes the request with the shared status envelope parser. fetchStoryInfo
 * parses the payload into a Story, while updateStoryStatus passes no payload parser and returns
 * only the success flag.
 */
package app.api.task;

import story.model.Story;
import app.network.json.StatusJsonResponseParser;
import app.api.task.http.ApiPayload;
import app.api.task.http.BaseResponseParser;
import app.api.task.http.ResponseParser;
import app.api.task.http.SignedApiRequest;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class StoryApi
	extends SignedApiRequest
{
	private static final int CONNECT_TIMEOUT = (int)TimeUnit.SECONDS.toMillis( 20 );
	private static final int READ_TIMEOUT = (int)TimeUnit.SECONDS.toMillis( 20 );

	/**
	 * Paths are appended directly, e.g. base plus "user/api-get-downloadable-story-info", so the
	 * base must end with its own separator.
	 */
	private final String baseUrl;
	private final BaseResponseParser envelopeParser;


	public StoryApi( String baseUrl, String apiKey, String apiSecret )
	{
		super( apiKey, apiSecret );
		this.baseUrl = baseUrl;
		this.envelopeParser = new StatusJsonResponseParser();
	}


	public Story fetchStoryInfo( String userId )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		// A fresh request per call keeps the parameters of one call out of the next.
		final SignedRequest request = new SignedRequest();
		request.setTimeouts( CONNECT_TIMEOUT, READ_TIMEOUT );
		request.setUrl( baseUrl + "user/api-get-downloadable-story-info" );

		request.addParam( "user_id", userId );

		// StoryInfoParser wraps the Story in a StoryInfoResponse, and its result is unwrapped
		// here.
		final StoryInfoResponse response = request.execute( envelopeParser, new StoryInfoParser() ).getPayload();
		return response.result;
	}


	public boolean updateStoryStatus( String userId, String hashId, String status )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final SignedRequest request = new SignedRequest();
		request.setTimeouts( CONNECT_TIMEOUT, READ_TIMEOUT );
		request.setUrl( baseUrl + "user/api-update-downloadable-story-status" );

		request.addParam( "user_id", userId );
		request.addParam( "hash_id", hashId );
		request.addParam( "status", status );

		// status is sent as given; StoryStatusWorker passes the HashAction's action string. The
		// null payload parser means no model is built.
		return request.execute( envelopeParser, null ).isSuccess();
	}


	private class StoryInfoParser
		implements ResponseParser<StoryInfoResponse>
	{
		@Override
		public StoryInfoResponse parse( JSONObject response )
		{
			final StoryInfoResponse result = new StoryInfoResponse();
			result.result = new Story( response );
			return result;
		}
	}


	private class StoryInfoResponse
		implements ApiPayload
	{
		Story result;
	}
}
