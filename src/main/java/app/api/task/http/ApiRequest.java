/*
 * Provides shared HTTP handling for API calls. parseResponse turns an open HttpURLConnection into
 * a typed ApiResult or an exception, and ConnectionBuilder collects URL, timeouts and headers to
 * open a POST connection. Callers open a connection, write any body, then call parseResponse. That
 * method checks the status, parses the body in two layers (a BaseResponseParser around a
 * ResponseParser for the payload) and disconnects.
 */
package app.api.task.http;

import app.net.base.HttpHelper;
import app.network.error.HttpException;
import app.network.error.NetworkException;
import app.network.error.ResponseParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest extends HttpHelper
{
	public static <T extends ApiPayload> ApiResult<T> parseResponse(
		HttpURLConnection connection, BaseResponseParser parser, ResponseParser<T> resultParser
	) throws IOException
	{
		ApiResult<T> result;
		// The connection is closed on every path, including each throw below.
		try
		{
			// Only 200 counts as success; any other code, including 201 or 204, becomes an
			// HttpException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				InputStream errorStream = connection.getErrorStream();
				if (errorStream != null)
				{
					String errorMessage = HttpHelper.readText(errorStream);
					// The server's error text is cut to at most 60 characters; for example, a
					// 200-character body keeps characters 0 to 59, and a 10-character body is kept
					// whole.
					throw new HttpException(
						connection.getResponseCode(),
						errorMessage.substring(0, Math.min(errorMessage.length(), 60))
					);
				}
				else
				{
					throw new HttpException(
						connection.getResponseCode(),
						connection.getResponseMessage() + " from " + connection.getURL()
					);
				}
			}

			try
			{
				result = parser.parse(connection.getInputStream(), resultParser);
			}
			catch (ResponseParseException e)
			{
				// Parse failures are rethrown as NetworkException, whose message joins the parser
				// message and the raw body with " -> " and adds the URL.
				throw new NetworkException(
					e.getMessage() + " -> " + e.getBody(), connection.getURL().toString()
				);
			}

			// A well-formed body whose result is marked unsuccessful also throws, so a returned
			// result is always a successful one.
			if (!result.isSuccess())
			{
				throw new NetworkException(result.getErrorMessage(), connection.getURL().toString());
			}

			return result;
		}
		finally
		{
			connection.disconnect();
		}
	}

	/**
	 * This is an inner, non-static class, so it can only be created through an ApiRequest
	 * instance, such as from a subclass method.
	 */
	public class ConnectionBuilder
	{
		private int connectTimeoutMs;
		private int readTimeoutMs;
		private String url;
		/**
		 * A repeated header key replaces the earlier value.
		 */
		private final Map<String, String> headers = new HashMap<String, String>();

		public ConnectionBuilder() {}

		public ConnectionBuilder setTimeouts(int connectTimeoutMs, int readTimeoutMs)
		{
			this.connectTimeoutMs = connectTimeoutMs;
			this.readTimeoutMs = readTimeoutMs;
			return this;
		}

		public ConnectionBuilder setUrl(String url)
		{
			this.url = url;
			return this;
		}

		public ConnectionBuilder addHeader(String key, String value)
		{
			headers.put(key, value);
			return this;
		}

		public <T extends ApiPayload> ApiResult<T> parseResponse(
			HttpURLConnection connection, BaseResponseParser parser,
			ResponseParser<T> resultParser
		)
			throws IOException
		{
			return ApiRequest.parseResponse(connection, parser, resultParser);
		}

		/**
		 * Each call opens a new POST connection with the current settings; the timeouts stay 0
		 * unless setTimeouts was called.
		 */
		public HttpURLConnection open()
			throws IOException
		{
			return HttpHelper.openConnection(
				url, "POST", connectTimeoutMs, readTimeoutMs, true, true, false, headers
			);
		}
	}

}
