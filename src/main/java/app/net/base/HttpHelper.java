package app.net.base;

import app.settings.model.ExtendedSettings;
import app.settings.model.CancelToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Http helpers.
 */
public abstract class HttpHelper {
    /**
     * Copies until the input ends, or stops early once source reports cancelled. A null source never
     * stops the copy. Returns the number of bytes copied.
     */
    protected static long copyStream(InputStream input, OutputStream output, int bufferSize, CancelToken source) throws
            IOException {
        byte[] buffer = new byte[bufferSize];
        long count = 0;
        int n;
        // Copies until the end of the input or until the source signals to stop
        while ((source == null || !source.isCancelled()) && (n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Reads a String from an {@code InputStream}.
     *
     * @param stream The {@code InputStream}.
     * @return The read text.
     * @throws IOException Throws an {@code IOException} when there is an issue with the I/O of the
     * source.
     */
    protected static String readText(final InputStream stream) throws IOException {
        return readTextCancelable(stream, null);
    }

    protected static String readTextCancelable(final InputStream stream,
            CancelToken source) throws IOException {
        // Uses the platform default charset; line breaks are dropped, so "a\nb" reads as "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((source == null || !source.isCancelled()) && (line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    protected static HttpURLConnection openGetConnection(final ExtendedSettings settings) throws
            IOException {
        // No body is sent.
        return openConnectionWithBody(settings.getUrl(), "GET", settings.getConnectTimeout(),
                settings.getReadTimeout(), true, false, settings.isCacheEnabled(), settings.getHeaders(),
                null, 0, null);
    }

    protected static HttpURLConnection openConnection(final String url, final String method,
            final int connectTimeout, final int readTimeout, final boolean doInput,
            final boolean doOutput, final boolean useCaches, final Map<String, String> headers) throws
            IOException {

        // openConnection does not connect yet, so every setting below takes effect before any I/O.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(doInput);
        connection.setDoOutput(doOutput);
        connection.setUseCaches(useCaches);

        // Null headers are allowed here.
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        return connection;
    }

    private static HttpURLConnection openConnectionWithBody(final String url, final String method,
            final int connectTimeout, final int readTimeout, final boolean doInput,
            final boolean doOutput, final boolean useCaches, final Map<String, String> headers,
            InputStream body, final int bufferSize, CancelToken source) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(doInput);
        connection.setDoOutput(doOutput);
        connection.setUseCaches(useCaches);

        // Unlike openConnection, this requires a non-null header map.
        for (String key : headers.keySet()) {
            connection.setRequestProperty(key, headers.get(key));
        }

        if (body != null) {
            // Writing a body requires doOutput to be true; opening the stream starts the request.
            OutputStream output = connection.getOutputStream();
            copyStream(body, output, bufferSize, source);
            output.close();
        }

        return connection;
    }
}
