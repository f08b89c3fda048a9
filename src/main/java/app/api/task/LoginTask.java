/*
 * Runs a login in the background: handle passes the stored email and password to UserApi.login and
 * reports the result as the task's data, and cancel is empty.
 */
package app.api.task;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class LoginTask extends ApiWorkerBase<LoginParams>
{
	public LoginTask() {}

	@Override
	protected void handle(UserApi client, LoginParams params)
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		reportData(client.login(params.getEmail(), params.getPassword()));
	}

	@Override
	public void cancel()
	{
	}
}
