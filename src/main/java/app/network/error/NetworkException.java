/*
 * An IOException subtype whose message is the first constructor argument.
 */
package app.network.error;

import java.io.IOException;

public class NetworkException extends IOException {

    public NetworkException(final String message, final String suggestions) {
        super(message);
    }

}
