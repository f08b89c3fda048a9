/*
 * Signed user-account calls: registration, email login, facebookLogin and password reset. Each
 * creates its own SignedRequest with 20 s connect and read timeouts, sets an endpoint under
 * general/user/, and adds form parameters. It then executes with the shared status envelope
 * parser. Both login calls parse the payload into a User through LoginParser, registration wraps
 * it in an EmptyModel, and the reset call passes no payload parser and returns the envelope's
 * success flag.
 */
package app.api.task;

import android.text.TextUtils;

import story.model.EmptyModel;
import story.model.User;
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

public class UserApi
	extends SignedApiRequest
{
	private static final int CONNECT_TIMEOUT = (int)TimeUnit.SECONDS.toMillis( 20 );
	private static final int READ_TIMEOUT = (int)TimeUnit.SECONDS.toMillis( 20 );

	/**
	 * Endpoint paths are appended directly, e.g. base plus "general/user/login", so the base must
	 * carry its own trailing separator.
	 */
	private final String baseUrl;
	private final BaseResponseParser envelopeParser;


	public UserApi( String baseUrl, String apiKey, String apiSecret )
	{
		super( apiKey, apiSecret );
		this.baseUrl = baseUrl;
		this.envelopeParser = new StatusJsonResponseParser();
	}



	/**
	 * module is sent as module_name; RegisterParser wraps the response payload in an EmptyModel.
	 */
	public EmptyModel registerUser( String firstName, String lastName, String email, String password, String module )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final SignedRequest request = new SignedRequest();
		request.setTimeouts( CONNECT_TIMEOUT, READ_TIMEOUT );
		request.setUrl( baseUrl + "general/user/register" );

		request.addParam( "first_name", firstName );
		request.addParam( "last_name", lastName );
		request.addParam( "module_name", module );
		request.addParam( "email", email );
		request.addParam( "password", password );

		final RegisterResponse response = request.execute( envelopeParser, new RegisterParser() ).getPayload();
		return response.result;
	}



	public User login( String username, String password )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final SignedRequest request = new SignedRequest();
		request.setTimeouts( CONNECT_TIMEOUT, READ_TIMEOUT );
		request.setUrl( baseUrl + "general/user/login" );

		// The username argument is sent under the email key.
		request.addParam( "email", username );
		request.addParam( "password", password );

		final LoginResponse response = request.execute( envelopeParser, new LoginParser() ).getPayload();
		return response.result;
	}


	public User facebookLogin( String facebookId, String email, String firstName, String lastName,
		String gender, String localCode, String timeZone, String module )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final SignedRequest request = new SignedRequest();
		request.setTimeouts( CONNECT_TIMEOUT, READ_TIMEOUT );
		request.setUrl( baseUrl + "general/user/fblogin" );

		// Every fb_ parameter except the email is always added, even when null. fb_email is added
		// only when email is non-empty, so both null and "" omit it.
		request.addParam( "fb_id", facebookId );

		request.addParam( "fb_first_name", firstName );
		request.addParam( "fb_last_name", lastName );
		request.addParam( "fb_gender", gender );
		request.addParam( "fb_local_code", localCode );
		request.addParam( "fb_time_zone", timeZone );
		request.addParam( "module_name", module );

		if( !TextUtils.isEmpty( email ) )
			request.addParam( "fb_email", email );

		// Uses the same LoginParser as login, so both login paths yield a User built from the
		// payload.
		final LoginResponse response = request.execute( envelopeParser, new LoginParser() ).getPayload();
		return response.result;
	}


	public boolean requestPasswordReset( String username )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final SignedRequest request = new SignedRequest();
		request.setTimeouts( CONNECT_TIMEOUT, READ_TIMEOUT );
		request.setUrl( baseUrl + "general/user/lost-password" );

		request.addParam( "email", username );

		// With a null payload parser only the success flag is read, and no model is built.
		return request.execute( envelopeParser, null ).isSuccess();
	}


	/**
	 * Shared by login and facebookLogin.
	 */
	private class LoginParser
		implements ResponseParser<LoginResponse>
	{
		@Override
		public LoginResponse parse( JSONObject response )
		{
			final LoginResponse result = new LoginResponse();
			result.result = new User( response );
			return result;
		}
	}


	private class LoginResponse
		implements ApiPayload
	{
		User result;
	}


	private class RegisterParser
		implements ResponseParser<RegisterResponse>
	{
		@Override
		public RegisterResponse parse( JSONObject response )
		{
			final RegisterResponse result = new RegisterResponse();
			result.result = new EmptyModel( response );
			return result;
		}
	}


	private class RegisterResponse
		implements ApiPayload
	{
		EmptyModel result;
	}
}
