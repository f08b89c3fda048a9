/*
 * An IOException carrying an HTTP response code, which getMessage prefixes, e.g. code 404 with
 * "Not Found" gives "Response code 404 Not Found".
 */
package app.network.error;

import java.io.IOException;

public class HttpException extends IOException {
    private final int code;

    public HttpException(final int responseCode, final String message) {
        super(message);
        code = responseCode;
    }

    @Override
    public String getMessage() {
        return "Response code "+code+" "+super.getMessage();
    }
}
