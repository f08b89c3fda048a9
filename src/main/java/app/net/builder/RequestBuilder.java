package app.net.builder;

import app.net.base.RequestBase;
import app.settings.model.ExtendedSettings;

import java.util.HashMap;

/**
 * RequestBuilder is a builder for an HTTP invocation with all the parameters, values and
 * configuration that are needed for an HTTP call.
 */
public class RequestBuilder extends RequestBase<ExtendedSettings> {
    /**
     * A single params object per builder; build returns it directly, so setter calls made after
     * build still change the built request.
     */
    private RequestImpl params;

    /**
     * Sets up a new {@code RequestBuilder}.
     */
    public RequestBuilder() {
        params = new RequestImpl();
    }

    /**
     * Sets up the request connection timeout value.
     *
     * @param value The connection timeout value.
     * @return The {@code RequestBuilder} updated instance.
     */
    public RequestBuilder setConnectTimeout(final int value) {
        params.connectTimeout = value;
        return this;
    }

    /**
     * Sets up the request URL.
     *
     * @param url The URL.
     * @return The {@code RequestBuilder} updated instance.
     */
    public RequestBuilder setUrl(final String url) {
        params.url = url;
        return this;
    }

    /**
     * Builds the current set up into a {@code RequestParams}.
     *
     * @return The {@code RequestParams} built instance.
     */
    public ExtendedSettings build() {
        return params;
    }

    /**
     * Sets up the request read timeout value.
     *
     * @param value The read timeout value.
     * @return The {@code RequestBuilder} updated instance
     */
    public RequestBuilder setReadTimeout(final int value) {
        params.readTimeout = value;
        return this;
    }

    /**
     * Concrete {@code RequestParams} used by this builder.
     */
    protected class RequestImpl extends RequestParams implements ExtendedSettings {

        /**
         * Constructor.
         */
        protected RequestImpl() {
            // Starts with an empty header map, so openConnectionWithBody can iterate it without a
            // null check.
            super(new HashMap<String, String>());
        }
    }
}
