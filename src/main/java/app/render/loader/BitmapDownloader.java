package app.render.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.net.base.HttpHelper;
import app.net.builder.RequestBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Simple HTTP inherited class for downloading bitmap {@code Images}.
 */
public class BitmapDownloader extends HttpHelper {

    /**
     * Fetches {@code Bitmap} {@code Image} data from an URL location.
     *
     * @param url The resource {@code URL}.
     * @param timeoutConnection The {@code timeout} value for the connection to be established.
     * @param timeoutSocket The {@code timeout} value to be used to read the input.
     * @return The fetched {@code Bitmap}.
     * @throws IOException Throws an {@code IOException} when there is an issue with the I/O of the
     * source.
     */
    public static Bitmap fetchBitmap(String url, int timeoutConnection, int timeoutSocket) throws
            IOException {
        // Only the URL and the two timeouts are set; headers stay empty and useCache stays false.
        final RequestBuilder builder = new RequestBuilder();
        builder.setUrl(url);

        // Set request timeouts
        builder.setConnectTimeout(timeoutConnection);
        builder.setReadTimeout(timeoutSocket);

        Bitmap bitmap;

        // Download the file
        final HttpURLConnection connection = openGetConnection(builder.build());
        try {
            // BitmapFactory returns null when the data cannot be decoded, so callers may get null
            // instead of an exception.
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());

        } finally {
            // Runs even if reading throws, so the connection is always released.
            connection.disconnect();
        }
        return bitmap;
    }
}
