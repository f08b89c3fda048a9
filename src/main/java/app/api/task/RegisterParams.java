/*
 * Holds the registration fields (names, email, password) in a JsonModel, set from explicit values
 * or restored from a JSONObject, for RegisterTask to read back by key.
 */
package app.api.task;

import app.json.model.JsonModel;
import org.json.JSONObject;

public class RegisterParams extends JsonModel
{
	private enum RegisterKey
	{
		email,
		firstName,
		lastName,
		password
	}

	/**
	 * The argument order is first name, last name, email, password; the getters look values up by
	 * key, not by position.
	 */
	public RegisterParams(String firstName, String lastName, String email, String password)
	{
		putEnum(RegisterKey.firstName, firstName);
		putEnum(RegisterKey.lastName, lastName);
		putEnum(RegisterKey.email, email);
		putEnum(RegisterKey.password, password);
	}

	public RegisterParams(JSONObject source)
	{
		super(source);
	}

	public String getEmail()
	{
		return getString(RegisterKey.email);
	}

	public String getFirstName()
	{
		return getString(RegisterKey.firstName);
	}

	public String getLastName()
	{
		return getString(RegisterKey.lastName);
	}

	public String getPassword()
	{
		return getString(RegisterKey.password);
	}
}
