package app.api.task;

import f.a0;
import f.b0;
import f.e_2;
import f.u;
import f.v;
import f.y;
import f.z;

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

/**
 * Uploads a local video file to the upload endpoint and returns the media URL from a
 * status-wrapped JSON reply.
 */
public class VideoUploader extends VideoUploadBase
{
	private final String baseUrl;
	private final BaseResponseParser parser;
	private final v client;

	public VideoUploader(String baseUrl, String apiKey, String secret)
	{
		super(apiKey, secret);

		this.baseUrl = baseUrl;

		v.b_2 builder = new v.b_2();
		builder.a(20, TimeUnit.SECONDS);
		builder.b(20, TimeUnit.SECONDS);
		builder.c(40, TimeUnit.SECONDS);
		client = builder.a();
		parser = new StatusJsonResponseParser();
	}

	public MediaUrl uploadVideo(String userId, String filename)
		throws ResponseParseException, IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		// ParamSigner keeps keys in a TreeMap, so the order of addParam calls does not change the
		// signature.
		ParamSigner signer = new ParamSigner();
		signer.addParam("user_id", userId);
		signer.addParam("type", "video");
		String signedParams = signer.toQueryString();

		y.a_2 builder = new y.a_2();
		builder.b(baseUrl + "general/upload/upload-file");
		File file = new File(filename);
		builder.a(z.a(u.a("video/mp4"), file));
		// The signed parameters travel in the Ez-Params header, as in ImageUploadTask.
		builder.a("Ez-Params", signedParams);
		y request = builder.a();
		e_2 call = client.a(request);
		a0 response = call.m();

		if (!response.o())
		{
			throw new HttpException(response.l(), response.p());
		}

		b0 body = response.a();
		ApiResult<VideoResult> result = parser.parse(
			body.a(), new VideoResultParser()
		);
		body.close();

		// A failure status inside the parsed body raises NetworkException, separate from the
		// HttpException above.
		if (!result.isSuccess())
		{
			throw new NetworkException(result.getErrorMessage(), call.l().g().toString());
		}

		return result.getPayload().result;
	}
}
