/*
 * Feeds JSON text to StatusJsonResponseParser with a reader that takes "revision" from whatever
 * object it is given. With status OK the reader gets "body" when present and the whole object
 * otherwise. A non-OK status gives a failed result that carries status_text and no payload. A
 * missing status or input that is not JSON throws ResponseParseException.
 */
package app.network.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.api.task.http.ApiPayload;
import app.api.task.http.ApiResult;
import app.network.error.ResponseParseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The status/status_text/body envelope every signed endpoint answers with. */
public class StatusEnvelopeTest {
    static class Revision implements ApiPayload {
        long value;
    }

    private ApiResult<Revision> parse(String json) throws Exception {
        return new StatusJsonResponseParser().parse(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), root -> {
                    Revision r = new Revision();
                    r.value = root.getLong("revision");
                    return r;
                });
    }

    @Test
    public void okReadsOnlyTheBody() throws Exception {
        ApiResult<Revision> result = parse("{\"status\":\"OK\",\"body\":{\"revision\":3}}");
        assertTrue(result.isSuccess());
        assertEquals(3, result.getPayload().value);
    }

    @Test
    public void okWithoutBodyReadsTheEnvelope() throws Exception {
        // With no body, the reader receives the envelope itself, which holds revision 4.
        assertEquals(4, parse("{\"status\":\"OK\",\"revision\":4}").getPayload().value);
    }

    @Test
    public void failureCarriesStatusText() throws Exception {
        ApiResult<Revision> result = parse("{\"status\":\"ERROR\",\"status_text\":\"Email already exists\"}");
        assertFalse(result.isSuccess());
        assertEquals("Email already exists", result.getErrorMessage());
        // On failure the error text comes from status_text and the payload stays null.
        assertNull(result.getPayload());
    }

    @Test(expected = ResponseParseException.class)
    public void missingStatusIsAParseError() throws Exception {
        parse("{\"body\":{\"revision\":3}}");
    }

    @Test(expected = ResponseParseException.class)
    public void notJsonIsAParseError() throws Exception {
        parse("<html>");
    }
}
