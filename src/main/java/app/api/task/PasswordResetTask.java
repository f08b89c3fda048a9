/*
 * Requests a password reset for the given email through UserApi; handle reports no data, and
 * cancel is empty.
 */
package app.api.task;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class PasswordResetTask extends ApiWorkerBase<String>
{
	public PasswordResetTask() {}

	@Override
	protected void handle(UserApi client, String email)
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		client.requestPasswordReset(email);
	}

	@Override
	public void cancel()
	{
	}
}
