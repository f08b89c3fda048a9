package app.settings.model;

import java.util.Map;

/**
 * Read-only settings of one HTTP request.
 */
public interface SettingsSource {

    int getConnectTimeout();
    int getReadTimeout();

    String getUrl();
    Map<String,String> getHeaders();

    boolean isCacheEnabled();

}
