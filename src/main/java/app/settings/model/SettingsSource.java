package app.settings.model;

import java.util.Map;

/**
 * Read-only settings contract; nothing here declares a setter.
 */
public interface SettingsSource {

    int getMaxRetries();
    int getPollInterval();

    String getLabel();
    Map<String,String> getOptions();

    boolean isEnabled();

}
