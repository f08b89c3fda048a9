/*
 * Calls getApplicationContext on the Application and discards the result.
 */
package d.c.b.sdk;

import android.app.Application;

public class ApplicationUtil {
    public static void prepareContext(final Application application) {
        application.getApplicationContext();
    }
}
