/*
 * Adds HMAC request signing to ApiRequest for subclasses that hold an api key and secret.
 * ParamSigner gathers parameters in a TreeMap and writes them in key order through RequestSigner,
 * either into a stream or as a query string for a header. SignedRequest pairs a ParamSigner with a
 * ConnectionBuilder and sends the signed parameters as the POST body before parsing the response.
 * Each signing run gets a fresh Mac from createMac, keyed with the secret.
 */
package app.api.task.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class SignedApiRequest extends ApiRequest
{
	private final String secret;
	private final String apiKey;

	public class ParamSigner
	{
		/**
		 * The TreeMap keeps keys sorted, which RequestSigner needs to place api_key correctly; a
		 * repeated key replaces the earlier value.
		 */
		private final Map<String, String> params = new TreeMap<String, String>();

		public ParamSigner() {}

		public ParamSigner addParam(String key, String value)
		{
			// Nulls are rejected here, so the failure appears when the parameter is added rather
			// than during writing.
			if (value == null)
			{
				throw new IllegalArgumentException("Signed param " + key + " is null");
			}
			params.put(key, value);
			return this;
		}

		public void writeSignedParams(OutputStream output)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException
		{
			RequestSigner writer = new RequestSigner(
				output, SignedApiRequest.this.createMac(), SignedApiRequest.this.apiKey
			);
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				writer.addParam(entry.getKey(), entry.getValue());
			}
			writer.finish();
		}

		public String toQueryString()
			throws IOException, InvalidKeyException, NoSuchAlgorithmException
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			writeSignedParams(output);
			// ByteArrayOutputStream.toString decodes with the platform default charset; the values
			// in the output are already url-encoded.
			String result = output.toString();
			output.close();
			return result;
		}
	}

	public class SignedRequest
	{
		private final ConnectionBuilder builder = new ConnectionBuilder();
		private final ParamSigner params = new ParamSigner();

		public SignedRequest()
		{
		}

		public SignedRequest setTimeouts(int connectTimeoutMs, int readTimeoutMs)
		{
			builder.setTimeouts(connectTimeoutMs, readTimeoutMs);
			return this;
		}

		public SignedRequest setUrl(String url)
		{
			builder.setUrl(url);
			return this;
		}

		public SignedRequest addParam(String key, String value)
		{
			params.addParam(key, value);
			return this;
		}

		public <T extends ApiPayload> ApiResult<T> execute(
			BaseResponseParser parser, ResponseParser<T> resultParser
		)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException
		{
			// The signed parameters must be written and the stream closed before parseResponse
			// reads the response code, which is what sends the request.
			HttpURLConnection connection = builder.open();
			params.writeSignedParams(connection.getOutputStream());
			connection.getOutputStream().close();
			return builder.parseResponse(connection, parser, resultParser);
		}
	}

	protected SignedApiRequest(String apiKey, String secret)
	{
		this.apiKey = apiKey;
		this.secret = secret;
	}

	private Mac createMac()
		throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
	{
		// The secret's UTF-8 bytes form the HMAC-SHA256 key; a new Mac per call means no MAC state
		// carries over between signings.
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
		return mac;
	}

}
