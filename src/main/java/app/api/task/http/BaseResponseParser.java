/*
 * Declares the step that turns a reply stream into an ApiResult, plus two helpers for subclasses.
 * One helper reads a whole stream as UTF-8 text. The other is a fixed holder for the success flag,
 * error message and payload.
 */
package app.api.task.http;

import app.network.error.ResponseParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a reply body and turns it into an ApiResult. Subclasses decide how the root JSON is read.
 */
public abstract class BaseResponseParser
{
	public abstract <T extends ApiPayload> ApiResult<T> parse(
		InputStream inputStream, ResponseParser<T> responseParser
	) throws ResponseParseException, IOException;

	protected static String readString(InputStream inputStream)
		throws IOException
	{
		// The stream is closed in finally, so it is closed whether reading ends or throws; callers
		// must not reuse it.
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = inputStream.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			// All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
			// across two 8192-byte reads still decodes whole.
			return out.toString("UTF-8");
		}
		finally
		{
			inputStream.close();
		}
	}

	protected static class ResponseResult<T extends ApiPayload> implements ApiResult<T>
	{
		private final boolean success;
		private final String errorMessage;
		private final T payload;

		public ResponseResult(boolean success, String errorMessage, T payload)
		{
			this.success = success;
			this.errorMessage = errorMessage;
			this.payload = payload;
		}

		@Override
		public boolean isSuccess()
		{
			return success;
		}

		@Override
		public T getPayload()
		{
			return payload;
		}

		@Override
		public String getErrorMessage()
		{
			return errorMessage;
		}
	}
}
