package app.settings.model;

/**
 * Single-flag contract, kept separate from SettingsSource and not extending it.
 */
public interface ToggleSource {
    boolean isActive();
}
