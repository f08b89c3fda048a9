/*
 * Logs in through UserApi.facebookLogin with the fields of a FacebookUser and reports the returned
 * User. The module name is always sent as "highlights", and cancel has no effect.
 */
package app.api.task;

import story.model.User;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class FacebookLoginWorker
	extends ApiWorkerBase<FacebookUser>
{
	@Override
	protected void handle( UserApi api, FacebookUser data )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final User user = api.facebookLogin( data.getFacebookId(), data.getEmail(),
			data.getFirstName(), data.getLastName(), data.getGender(), data.getLocalCode(),
			data.getTimeZone(), "highlights" );

		reportData( user );
	}


	@Override
	public void cancel()
	{
	}
}
