/*
 * Uploads a video file to the same upload-file endpoint used for images, but through OkHttp rather
 * than HttpURLConnection. The signed user id and a type of "video" go in the Ez-Params header, and
 * the file itself is the request body. The response body is parsed with the status parser into a
 * MediaUrl.
 */
package app.api.task;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.api.task.http.ApiResult;
import app.api.task.http.BaseResponseParser;
import app.network.error.HttpException;
import app.network.error.NetworkException;
import app.network.error.ResponseParseException;
import app.network.json.StatusJsonResponseParser;
import story.model.MediaUrl;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

public class VideoUploader extends MediaApi
{
	private final String baseUrl;
	private final BaseResponseParser parser;
	private final OkHttpClient client;

	public VideoUploader(String baseUrl, String apiKey, String secret)
	{
		super(apiKey, secret);

		this.baseUrl = baseUrl;

		// One client with these timeouts is built per uploader and reused for every upload; the
		// 40-second write timeout applies while the file body is sent.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(20, TimeUnit.SECONDS);
		builder.readTimeout(20, TimeUnit.SECONDS);
		builder.writeTimeout(40, TimeUnit.SECONDS);
		client = builder.build();
		parser = new StatusJsonResponseParser();
	}

	public MediaUrl uploadVideo(String userId, String filename)
		throws ResponseParseException, IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		ParamSigner signer = new ParamSigner();
		signer.addParam("user_id", userId);
		signer.addParam("type", "video");
		String signedParams = signer.toQueryString();

		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl + "general/upload/upload-file");
		File file = new File(filename);
		builder.post(RequestBody.create(MediaType.parse("video/mp4"), file));
		builder.addHeader("Ez-Params", signedParams);
		Request request = builder.build();
		Call call = client.newCall(request);
		// execute runs the request synchronously on the calling thread.
		Response response = call.execute();

		// isSuccessful accepts any 2xx code; on failure the response is closed before throwing, so
		// its connection is released.
		if (!response.isSuccessful())
		{
			response.close();
			throw new HttpException(response.code(), response.message());
		}

		ResponseBody body = response.body();
		ApiResult<MediaResponse> result;
		try
		{
			result = parser.parse(
				body.byteStream(), new MediaParser()
			);
		}
		finally
		{
			// Closing the body in finally releases the connection even when parsing throws.
			body.close();
		}

		// A parsed body that reports failure becomes a NetworkException carrying the request URL;
		// a ResponseParseException from the parser propagates unchanged.
		if (!result.isSuccess())
		{
			throw new NetworkException(result.getErrorMessage(), call.request().url().toString());
		}

		return result.getPayload().result;
	}
}
