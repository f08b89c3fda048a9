package d.c.b.sdk;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes the item if there is one; a failure to close is ignored.
     */
    public static void close(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
