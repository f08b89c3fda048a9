/*
 * Builds signed requests to the highlights endpoints. createBuilder returns a HighlightBuilder
 * that owns one SignedRequest with 20 s timeouts, and its setters add named parameters and return
 * the builder for chaining. execute and updateInfo set the URL and send the request with the
 * shared status envelope parser. execute parses the payload into a Highlight, while updateInfo
 * passes no payload parser and returns only the envelope's success flag.
 */
package app.api.task;

import story.model.Highlight;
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

public class HighlightApi
	extends SignedApiRequest
{
	/**
	 * TimeUnit returns a long, and 20 seconds converts to 20000 ms, which fits an int.
	 */
	private static final int CONNECT_TIMEOUT = (int)TimeUnit.SECONDS.toMillis( 20 );
	private static final int READ_TIMEOUT = (int)TimeUnit.SECONDS.toMillis( 20 );

	private final String baseUrl;
	private final BaseResponseParser envelopeParser;


	/**
	 * Concatenates with no separator: a base ending in a slash plus "highlights" yields the path
	 * one level below the base.
	 */
	private String buildUrl( String path )
	{
		return baseUrl + path;
	}


	public HighlightApi( String baseUrl, String apiKey, String apiSecret )
	{
		super( apiKey, apiSecret );
		this.baseUrl = baseUrl;
		this.envelopeParser = new StatusJsonResponseParser();
	}


	public HighlightBuilder createBuilder()
	{
		return new HighlightBuilder();
	}


	private class HighlightParser
		implements ResponseParser<HighlightResponse>
	{
		@Override
		public HighlightResponse parse( JSONObject response )
		{
			final HighlightResponse result = new HighlightResponse();
			result.result = new Highlight( response );
			return result;
		}
	}


	private class HighlightResponse
		implements ApiPayload
	{
		Highlight result;
	}



	/**
	 * Parameters accumulate on one SignedRequest for the builder's lifetime; execute and
	 * updateInfo only set the URL and send what has been added.
	 */
	public class HighlightBuilder
	{
		private final SignedRequest request;


		public HighlightBuilder()
		{
			this.request = new SignedRequest();
			request.setTimeouts( CONNECT_TIMEOUT, READ_TIMEOUT );
		}


		/**
		 * Sends the accumulated parameters to "highlights" and returns the Highlight that
		 * HighlightParser builds from the response payload.
		 */
		public Highlight execute()
			throws IOException, InvalidKeyException, NoSuchAlgorithmException
		{
			request.setUrl( buildUrl( "highlights" ) );
			final HighlightResponse response = request.execute( envelopeParser, new HighlightParser() ).getPayload();
			return response.result;
		}



		/**
		 * String.valueOf writes 51.5 as "51.5", but values below 0.001 in magnitude use exponent
		 * form, so 0.00001 becomes "1.0E-5".
		 */
		public HighlightBuilder setLatitude( double lat )
		{
			request.addParam( "lat", String.valueOf( lat ) );
			return this;
		}



		/**
		 * Long.toString writes plain decimal digits, so 90000 is sent as "90000".
		 */
		public HighlightBuilder setVideoDuration( long videoDuration )
		{
			request.addParam( "video_duration", Long.toString( videoDuration ) );
			return this;
		}



		/**
		 * String values are added as given; no trimming or null check happens in these setters.
		 */
		public HighlightBuilder setAudioArtist( String audioArtist )
		{
			request.addParam( "audio_artist", audioArtist );
			return this;
		}



		/**
		 * Booleans are sent as the strings "true" or "false".
		 */
		public HighlightBuilder setDefaultTitle( boolean defaultTitle )
		{
			request.addParam( "default_title", String.valueOf( defaultTitle ) );
			return this;
		}



		/**
		 * The longitude goes under the key "long", not "longitude".
		 */
		public HighlightBuilder setLongitude( double longitude )
		{
			request.addParam( "long", String.valueOf( longitude ) );
			return this;
		}



		public HighlightBuilder setAudioTitle( String audioTitle )
		{
			request.addParam( "audio_title", audioTitle );
			return this;
		}



		public HighlightBuilder setPublic( boolean isPublic )
		{
			request.addParam( "public", String.valueOf( isPublic ) );
			return this;
		}


		/**
		 * Targets "highlights/update-info" and passes a null payload parser, so only the
		 * envelope's success flag comes back.
		 */
		public boolean updateInfo()
			throws IOException, InvalidKeyException, NoSuchAlgorithmException
		{
			request.setUrl( buildUrl( "highlights/update-info" ) );
			return request.execute( envelopeParser, null ).isSuccess();
		}


		public HighlightBuilder setCity( String city )
		{
			request.addParam( "city", city );
			return this;
		}



		public HighlightBuilder setCountry( String country )
		{
			request.addParam( "country", country );
			return this;
		}



		public HighlightBuilder setCountryCode( String countryCode )
		{
			request.addParam( "country_code", countryCode );
			return this;
		}



		public HighlightBuilder setCoverUrl( String coverUrl )
		{
			request.addParam( "cover_url", coverUrl );
			return this;
		}



		/**
		 * hash_id identifies the highlight to change. HighlightUpdateWorker sets it together with
		 * public and user_id before calling updateInfo.
		 */
		public HighlightBuilder setHashId( String hashId )
		{
			request.addParam( "hash_id", hashId );
			return this;
		}



		public HighlightBuilder setStreetName( String streetName )
		{
			request.addParam( "street_name", streetName );
			return this;
		}



		public HighlightBuilder setStreetNum( String streetNum )
		{
			request.addParam( "street_num", streetNum );
			return this;
		}



		public HighlightBuilder setTags( String tags )
		{
			request.addParam( "tags", tags );
			return this;
		}



		public HighlightBuilder setTitle( String title )
		{
			request.addParam( "title", title );
			return this;
		}



		public HighlightBuilder setType( String type )
		{
			request.addParam( "type", type );
			return this;
		}



		public HighlightBuilder setUserId( String userId )
		{
			request.addParam( "user_id", userId );
			return this;
		}



		public HighlightBuilder setVideoUrl( String videoUrl )
		{
			request.addParam( "video_url", videoUrl );
			return this;
		}
	}
}
