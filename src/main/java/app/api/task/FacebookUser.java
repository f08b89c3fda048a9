/*
 * JSON-backed work data holding one social-login profile. The first constructor stores the seven
 * values under FacebookUserField keys, and the second wraps an existing JSONObject. The object can
 * therefore travel as JSON and be rebuilt, and the getters read the same keys back.
 */
package app.api.task;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class FacebookUser
	extends JsonModel
{
	private static enum FacebookUserField
	{
		facebookId,
		email,
		firstName,
		lastName,
		gender,
		localCode,
		timeZone
	}


	public FacebookUser( String facebookId, String email, String firstName, String lastName,
			String gender, String localCode, String timeZone )
	{
		putEnum( FacebookUserField.facebookId, facebookId );
		putEnum( FacebookUserField.email, email );
		putEnum( FacebookUserField.firstName, firstName );
		putEnum( FacebookUserField.lastName, lastName );
		putEnum( FacebookUserField.gender, gender );
		putEnum( FacebookUserField.localCode, localCode );
		putEnum( FacebookUserField.timeZone, timeZone );
	}




	/**
	 * No key is checked here. FacebookLoginWorker reads every field back through the getters, so
	 * the JSON must use the FacebookUserField names.
	 */
	public FacebookUser( JSONObject fields )
	{
		super( fields );
	}


	public String getLocalCode()	{ return getString( FacebookUserField.localCode ); }
	public String getTimeZone()		{ return getString( FacebookUserField.timeZone ); }
	public String getEmail()        { return getString( FacebookUserField.email ); }
	public String getFacebookId()	{ return getString( FacebookUserField.facebookId ); }
	public String getFirstName()	{ return getString( FacebookUserField.firstName ); }
	public String getGender()       { return getString( FacebookUserField.gender ); }
	public String getLastName()     { return getString( FacebookUserField.lastName ); }
}
