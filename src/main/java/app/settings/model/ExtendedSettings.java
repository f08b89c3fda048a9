/*
 * Adds nothing to SettingsSource; implementers expose the same request settings.
 */
package app.settings.model;

public interface ExtendedSettings extends SettingsSource {

}
