/*
 * Parses a JSON status envelope: unless "status" equals "OK", a failed ResponseResult carries
 * "status_text" and no payload. For OK responses the "body" object, when present, replaces the
 * envelope before the ResponseParser sees it; with no parser a successful result with a null
 * payload is returned.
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

public class StatusJsonResponseParser extends BaseResponseParser {
    @Override
    public <T extends ApiPayload> ApiResult<T> parse(final InputStream _inputStream,
            final ResponseParser<T> _responseParser) throws ResponseParseException, IOException {
        final String json = readString(_inputStream);
        try {
            JSONObject responseObj = new JSONObject(json);
            // A missing status or status_text key throws JSONException, which becomes a
            // ResponseParseException below.
            if(!"OK".equals(responseObj.getString("status")))
                return new ResponseResult<T>(false, responseObj.getString("status_text"),null);

            // Without a body key the whole envelope, status included, is passed to the parser.
            if(responseObj.has("body"))
                responseObj = responseObj.getJSONObject("body");
            if(_responseParser != null)
                return new ResponseResult<T>(true, "", _responseParser.parse(responseObj));
        } catch(final JSONException jex) {
            throw new ResponseParseException(jex.getMessage(), json);
        }
        return new ResponseResult<T>(true, "", null);
    }
}
