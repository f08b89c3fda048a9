/*
 * Builds form bodies with ParamSigner and compares them with fixed expected strings that include
 * the signature, so any change to parameter order, encoding or signing breaks these tests.
 */
package app.api.task.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The signed form body against the reference vectors (apiKey KEY123, secret s3cr3t). */
public class RequestSigningTest {
    /**
     * An empty anonymous subclass is enough here, because the tests use only its inner
     * ParamSigner.
     */
    private final SignedApiRequest api = new SignedApiRequest("KEY123", "s3cr3t") {};

    @Test
    public void signsSortedParamsWithApiKeyFirst() throws Exception {
        // The parameters are added out of order, but the expected body has api_key first, then the
        // rest sorted by name (type before user_id), then signed_params last.
        String body = api.new ParamSigner().addParam("user_id", "7").addParam("type", "video").toQueryString();
        assertEquals("api_key=KEY123&type=video&user_id=7&signed_params="
                + "MzVhM2MxODFiNmNjODZhNzZjZTYyODYzOWQ4NTE5NjVjOTBmNTE2NjAwNGE5ZWY1NDVjM2FlYTg0MWExNGNmYQ%3D%3D", body);
    }

    @Test
    public void encodesValuesButSignsThemDecoded() throws Exception {
        // Space becomes +, & becomes %26, = becomes %3D, + becomes %2B and @ becomes %40 in the
        // body, while the test name requires the signature to cover the decoded values.
        String body = api.new ParamSigner().addParam("password", "p w&=").addParam("email", "a+b@x.com").toQueryString();
        assertEquals("api_key=KEY123&email=a%2Bb%40x.com&password=p+w%26%3D&signed_params="
                + "MDkzMjM1MmU3YjFhYTA1NzE4ODE1MzhiMGVlOGJjMmFmZDIzNmMwNWMzZjg1OTg5ZjI4NzFhYThhZTllNjJmNQ%3D%3D", body);
    }

    /**
     * A null value is refused at addParam, before any body is built.
     */
    @Test(expected = IllegalArgumentException.class)
    public void refusesNullValue() {
        api.new ParamSigner().addParam("title", null);
    }
}
