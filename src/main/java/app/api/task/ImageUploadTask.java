/*
 * Uploads an Android Bitmap to the server's upload-file endpoint and returns the media URL the
 * server reports. buildRequest signs the user id and a type of "image" with the inherited
 * ParamSigner. It puts the signed query string in the Ez-Params header, so the request body holds
 * only the raw compressed image bytes. uploadImage opens the POST connection, compresses the image
 * straight into it and passes the connection to the shared parseResponse, which turns every
 * failure into an exception.
 */
package app.api.task;

import android.graphics.Bitmap;

import app.api.task.http.ApiPayload;
import app.api.task.http.ApiResult;
import app.api.task.http.BaseResponseParser;
import app.api.task.http.ResponseParser;
import app.api.task.http.SignedApiRequest;
import app.network.json.StatusJsonResponseParser;
import story.model.FallbackMediaUrl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ImageUploadTask extends SignedApiRequest
{
	/**
	 * 20 seconds converts to 20000 ms, which fits an int, so the cast keeps the value.
	 */
	private static final int connectTimeoutMs = (int) TimeUnit.SECONDS.toMillis(20);
	private static final int readTimeoutMs = (int) TimeUnit.SECONDS.toMillis(20);
	private final String baseUrl;
	private final BaseResponseParser parser;

	private class ImageResult implements ApiPayload
	{
		FallbackMediaUrl photo;
	}

	private class ImageResultParser implements ResponseParser<ImageResult>
	{
		@Override
		public ImageResult parse(JSONObject json)
		{
			ImageResult result = new ImageResult();
			// The FallbackMediaUrl is built from the JSONObject that StatusJsonResponseParser
			// passes down, not necessarily the raw response root.
			result.photo = new FallbackMediaUrl(json);
			return result;
		}
	}

	public ImageUploadTask(String baseUrl, String apiKey, String secret)
	{
		super(apiKey, secret);

		this.baseUrl = baseUrl;
		parser = new StatusJsonResponseParser();
	}

	/**
	 * baseUrl must end with a path separator, because the endpoint path is appended to it
	 * directly.
	 */
	private ConnectionBuilder buildRequest(String userId, String type)
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		ParamSigner sParams = new ParamSigner();
		sParams.addParam("user_id", userId);
		sParams.addParam("type", type);
		String signedParams = sParams.toQueryString();

		ConnectionBuilder builder = new ConnectionBuilder();
		builder.setUrl(baseUrl + "general/upload/upload-file");
		builder.setTimeouts(connectTimeoutMs, readTimeoutMs);
		// The signature travels in this header because the body is taken up by the image bytes.
		builder.addHeader("Ez-Params", signedParams);
		builder.addHeader("Connection", "Keep-Alive");
		builder.addHeader("Content-Type", "application/octet-stream");
		return builder;
	}

	public FallbackMediaUrl uploadImage(
		String userId, Bitmap bitmap, Bitmap.CompressFormat format, int quality
	) throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		ConnectionBuilder builder = buildRequest(userId, "image");
		HttpURLConnection connection = builder.open();
		// The image is encoded directly into the request stream with no intermediate buffer;
		// quality ranges from 0 to 100, and Android ignores it for lossless formats such as PNG.
		bitmap.compress(format, quality, connection.getOutputStream());
		connection.getOutputStream().flush();

		// Reading the response code inside parseResponse completes the upload; a non-200 code, an
		// unparseable body or a result not marked successful throws instead of returning.
		ApiResult<ImageResult> result = builder.parseResponse(
			connection, parser, new ImageResultParser()
		);

		return result.getPayload().photo;
	}
}
