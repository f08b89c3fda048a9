/*
 * Base JSON model for media items, storing the file path under a private enum key; one constructor
 * sets the path, the other wraps an existing JSONObject.
 */
package com.talvelia.videomaker.media;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class MediaFile extends JsonModel implements FilePathProvider {
    public MediaFile(String file) {
        putEnum(FileField.FilePath, file);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MediaFile(JSONObject object) {
        super(object);
    }

    @Override
    public String getFilePath() {
        return getString(FileField.FilePath);
    }

    private enum FileField {
        FilePath
    }
}
