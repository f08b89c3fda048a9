/*
 * Holds login credentials in a JsonModel under the LoginKey constants, either set from an email
 * and password or restored from a JSONObject, for LoginTask to read back.
 */
package app.api.task;

import app.json.model.JsonModel;
import org.json.JSONObject;

public class LoginParams extends JsonModel
{
	private enum LoginKey
	{
		email,
		password
	}

	public LoginParams(String email, String password)
	{
		putEnum(LoginKey.email, email);
		putEnum(LoginKey.password, password);
	}

	public LoginParams(JSONObject source)
	{
		super(source);
	}

	public String getEmail()
	{
		return getString(LoginKey.email);
	}

	public String getPassword()
	{
		return getString(LoginKey.password);
	}
}
