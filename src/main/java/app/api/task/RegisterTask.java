/*
 * Registers a new account and then logs in with the same email and password, reporting the login
 * result; if registerUser throws, no login is attempted. The literal "highlights" is passed as the
 * last registration argument.
 */
package app.api.task;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class RegisterTask extends ApiWorkerBase<RegisterParams>
{
	public RegisterTask() {}

	@Override
	protected void handle(UserApi client, RegisterParams params)
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		client.registerUser(
			params.getFirstName(), params.getLastName(), params.getEmail(), params.getPassword(),
			"highlights"
		);

		reportData(client.login(params.getEmail(), params.getPassword()));
	}

	@Override
	public void cancel()
	{
	}
}
