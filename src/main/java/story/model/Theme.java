/*
 * Describes a visual theme: name, music, intro video or zip, intro length, filter, overlay,
 * background colour and hashtags. Each value is read from the wrapped object through the
 * ThemeField keys.
 */
package story.model;

import app.json.model.JsonModel;
import app.json.model.StringJsonList;

import org.json.JSONObject;

public class Theme extends JsonModel {

    public Theme(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getIntroZip() {
        return getString(ThemeField.introZip);
    }

    public String getMusic() {
        return getString(ThemeField.music);
    }

    public String getName() {
        return getString(ThemeField.name);
    }

    public String getOverlay() {
        return getString(ThemeField.overlay);
    }

    public String getBkgColor() {
        return getString(ThemeField.bkgColor);
    }

    public String getFilter() {
        return getString(ThemeField.filter);
    }

    /**
     * A new string list wrapper is built on every call.
     */
    public StringJsonList getHashTags() {
        return new StringJsonList(getJsonArray(ThemeField.hashTags));
    }

    /**
     * The duration is read as a long count of microseconds, per the key name.
     */
    public long getIntroDurationMicros() {
        return getLong(ThemeField.introDurationMicros);
    }

    public String getIntroVideo() {
        return getString(ThemeField.introVideo);
    }

    /**
     * type is declared but has no getter.
     */
    private enum ThemeField {
        name, music, type, introVideo, introZip,
        introDurationMicros, filter, overlay,
        bkgColor, hashTags
    }

}
