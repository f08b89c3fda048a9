package app.net.base;

import app.settings.model.SettingsSource;

import java.util.Map;

/**
 * Abstract class that provides the base parameters used in HTTP requests.
 */
public abstract class RequestBase<R extends SettingsSource> {

    /**
     * Base request parameters exposed as a {@code SettingsSource}.
     */
    public abstract class RequestParams implements SettingsSource {
        public String url;
        public Map<String, String> headers;
        public int connectTimeout;
        public int readTimeout;
        public boolean useCache;

        /**
         * Constructor.
         *
         * @param headers The header values mapped with their respective key names.
         */
        protected RequestParams(final Map<String, String> headers) {
            // The map is kept as given, not copied; later changes to it show through getHeaders.
            this.headers = headers;
        }

        @Override
        public int getConnectTimeout() { return connectTimeout; }

        @Override
        public int getReadTimeout() { return readTimeout; }

        @Override
        public String getUrl() { return url; }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        /**
         * useCache becomes the connection's cache flag.
         */
        @Override
        public boolean isCacheEnabled() {
            return useCache;
        }
    }
}
