/*
 * Checked exception for a response that failed to parse, keeping the raw body text for getBody.
 */
package app.network.error;

public class ResponseParseException extends Exception {
    private final String body;
    public ResponseParseException(final String _message, final String _body) {
        super(_message);
        body = _body;
    }

    public String getBody() {
        return body;
    }
}
