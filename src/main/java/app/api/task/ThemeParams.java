/*
 * Carries the base URL and theme revision for ThemeSyncTask in a JsonModel, set from explicit
 * values or restored from a JSONObject; the revision is stored and read as a long.
 */
package app.api.task;

import app.json.model.JsonModel;
import org.json.JSONObject;

public class ThemeParams extends JsonModel
{
	private enum ThemeParamKey
	{
		baseUrl,
		revision
	}

	public ThemeParams(String baseUrl, long revision)
	{
		putEnum(ThemeParamKey.baseUrl, baseUrl);
		putEnum(ThemeParamKey.revision, revision);
	}

	public ThemeParams(JSONObject source)
	{
		super(source);
	}

	public String getBaseUrl()
	{
		return getString(ThemeParamKey.baseUrl);
	}

	public long getRevision()
	{
		return getLong(ThemeParamKey.revision);
	}
}
