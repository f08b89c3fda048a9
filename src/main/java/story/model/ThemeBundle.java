/*
 * Groups a ThemeList with an outro video and a revision number. The revision can be overwritten
 * through setRevision.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class ThemeBundle extends JsonModel {

    public ThemeBundle(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Stores the value under the same key that getRevision reads.
     */
    public void setRevision(long revision) {
        putEnum(ThemeBundleField.revision, revision);
    }

    public long getRevision() {
        return getLong(ThemeBundleField.revision);
    }

    public ThemeList getThemes() {
        return new ThemeList(getJsonArray(ThemeBundleField.themes));
    }

    public String getOutroVideo() {
        return getString(ThemeBundleField.outroVideo);
    }

    private enum ThemeBundleField {outroVideo, themes, revision}
}
