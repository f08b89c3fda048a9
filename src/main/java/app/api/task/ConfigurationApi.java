/*
 * Fetches unsigned JSON resources from a base URL. Each public method builds a GET request with a
 * 20 s connect and 40 s read timeout, opens it through HttpHelper, and hands the connection to the
 * inherited parseResponse. It passes the shared status envelope parser and a parser for that
 * method's payload. The payload parser wraps the model in a small ApiPayload holder, and the
 * method returns the holder's result field.
 */
package app.api.task;

import story.model.RevisionInfo;
import story.model.FeaturedTrackList;
import app.network.json.StatusJsonResponseParser;
import app.api.task.http.ApiPayload;
import app.api.task.http.ApiRequest;
import app.api.task.http.BaseResponseParser;
import app.api.task.http.ResponseParser;
import app.net.base.HttpHelper;
import app.net.builder.RequestBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi
	extends ApiRequest
{
	/**
	 * Endpoint paths are appended with no separator, so the base must end with its own trailing
	 * separator before "configuration" or "featured/audios" is added.
	 */
	private final String baseUrl;
	private final BaseResponseParser envelopeParser;


	public ConfigurationApi( String baseUrl )
	{
		this.baseUrl = baseUrl;
		this.envelopeParser = new StatusJsonResponseParser();
	}


	public RevisionInfo fetchConfiguration()
		throws IOException
	{
		final RequestBuilder builder = new RequestBuilder();
		builder.setUrl( baseUrl + "configuration" );
		builder.setConnectTimeout( 20 * 1000 );
		builder.setReadTimeout( 40 * 1000 );

		final HttpURLConnection connection = HttpHelper.openGetConnection( builder.build() );
		// ConfigParser builds the RevisionInfo from the response object it is handed, and the
		// holder's result is unwrapped here.
		final ConfigResponse response = parseResponse( connection, envelopeParser, new ConfigParser() ).getPayload();
		return response.result;
	}


	public FeaturedTrackList fetchFeaturedAudios()
		throws IOException
	{
		final RequestBuilder builder = new RequestBuilder();
		builder.setUrl( baseUrl + "featured/audios" );
		builder.setConnectTimeout( 20 * 1000 );
		builder.setReadTimeout( 40 * 1000 );

		final HttpURLConnection connection = HttpHelper.openGetConnection( builder.build() );
		final FeaturedResponse response = parseResponse( connection, envelopeParser, new FeaturedParser() ).getPayload();
		return response.result;
	}

	private class ConfigParser
		implements ResponseParser<ConfigResponse>
	{
		@Override
		public ConfigResponse parse( JSONObject response )
		{
			final ConfigResponse result = new ConfigResponse();
			result.result = new RevisionInfo( response );
			return result;
		}
	}


	private class ConfigResponse
		implements ApiPayload
	{
		RevisionInfo result;
	}


	private class FeaturedParser
		implements ResponseParser<FeaturedResponse>
	{
		@Override
		public FeaturedResponse parse( JSONObject response )
			throws JSONException
		{
			final FeaturedResponse result = new FeaturedResponse();
			// getJSONArray throws JSONException when featured_audios is missing or is not an
			// array, so the parse fails rather than yielding an empty list.
			result.result =  new FeaturedTrackList( response.getJSONArray( "featured_audios" ) );
			return result;
		}
	}


	private class FeaturedResponse
		implements ApiPayload
	{
		FeaturedTrackList result;
	}

}
