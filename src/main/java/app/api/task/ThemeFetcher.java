/*
 * Downloads the theme data JSON for a given revision with an unsigned GET and turns it into a
 * ThemeBundle. fetchThemeData builds the URL and 10-second timeouts, then opens the connection
 * through HttpHelper. It passes the connection to the inherited static parseResponse, which uses
 * the plain JsonResponseParser and the inner ThemeParser to produce the payload.
 */
package app.api.task;

import app.api.task.http.ApiPayload;
import app.api.task.http.ApiRequest;
import app.api.task.http.ApiResult;
import app.api.task.http.BaseResponseParser;
import app.api.task.http.ResponseParser;
import app.net.base.HttpHelper;
import app.net.builder.RequestBuilder;
import app.network.json.JsonResponseParser;
import story.model.ThemeBundle;

import java.io.IOException;

import org.json.JSONObject;

public class ThemeFetcher extends ApiRequest
{
	private final String baseUrl;
	private final BaseResponseParser parser;

	private class ThemeResult implements ApiPayload
	{
		ThemeBundle data;
	}

	private class ThemeParser implements ResponseParser<ThemeResult>
	{
		@Override
		public ThemeResult parse(JSONObject json)
		{
			ThemeResult result = new ThemeResult();
			result.data = new ThemeBundle(json);
			return result;
		}
	}

	public ThemeFetcher(String baseUrl)
	{
		this.baseUrl = baseUrl;
		parser = new JsonResponseParser();
	}

	public ThemeBundle fetchThemeData(long revision)
		throws IOException
	{
		RequestBuilder builder = new RequestBuilder();
		// For revision 42 the URL ends in theme_data_v3.json?rev=42; baseUrl must end with a
		// separator.
		builder.setUrl(baseUrl + "demoshowExp/theme_data_v3.json?rev=" + revision);
		builder.setConnectTimeout(10000);
		builder.setReadTimeout(10000);
		ApiResult<ThemeResult> result = parseResponse(
			HttpHelper.openGetConnection(builder.build()), parser, new ThemeParser()
		);

		return result.getPayload().data;
	}
}
