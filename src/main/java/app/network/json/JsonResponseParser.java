/*
 * Reads the response stream into a string with readString, parses it as a JSON object and hands
 * that to the given ResponseParser, wrapping its payload in a successful ResponseResult with an
 * empty message.
 */
package app.network.json;

import app.api.task.http.ApiPayload;
import app.api.task.http.ApiResult;
import app.api.task.http.BaseResponseParser;
import app.api.task.http.ResponseParser;
import app.network.error.ResponseParseException;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser extends BaseResponseParser {
    @Override
    public <T extends ApiPayload> ApiResult<T> parse(final InputStream _inputStream,
            final ResponseParser<T> _responseParser) throws ResponseParseException, IOException {
        final String json = readString(_inputStream);
        try {
            final JSONObject responseObj = new JSONObject(json);
            if(_responseParser != null)
                return new ResponseResult<T>(true, "", _responseParser.parse(responseObj));
        } catch(final JSONException jex) {
            // The raw text goes into the exception so callers can inspect what failed to parse.
            throw new ResponseParseException(jex.getMessage(), json);
        }
        // Reached only with no parser: the text was still checked as valid JSON, and the result is
        // successful with a null payload.
        return new ResponseResult<T>(true, "", null);
    }
}
