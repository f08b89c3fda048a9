/*
 * Holds a visual media item's pixel size, rotation and crop rectangle as fields of the JSON model,
 * on top of the file path kept by MediaFile. The value constructor writes every field; the
 * JSONObject constructor wraps stored data, and the getters read the fields back.
 */
package com.talvelia.videomaker.media;

import android.graphics.Rect;

import org.json.JSONObject;

public class CroppedMedia extends MediaFile implements VisualMedia {
    public CroppedMedia(String path, int width, int height, float rotation, Rect crop) {
        super(path);
        putEnum(CroppedField.Width, width);
        putEnum(CroppedField.Height, height);
        // Rotation is stored as a double and narrowed back to float in getRotation.
        putEnum(CroppedField.Rotation, (double) rotation);
        putEnum(CroppedField.CropLeft, crop.left);
        putEnum(CroppedField.CropTop, crop.top);
        putEnum(CroppedField.CropRight, crop.right);
        putEnum(CroppedField.CropBottom, crop.bottom);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CroppedMedia(JSONObject object) {
        super(object);
    }

    @Override
    public float getRotation() {
        return (float) getDouble(CroppedField.Rotation);
    }

    @Override
    public int getWidth() {
        return getInt(CroppedField.Width);
    }

    @Override
    public int getHeight() {
        return getInt(CroppedField.Height);
    }

    @Override
    public Rect getCrop() {
        // Builds a new Rect from the four stored edges on each call, so changing the returned Rect
        // leaves the stored crop as it was.
        return new Rect(
                getInt(CroppedField.CropLeft),
                getInt(CroppedField.CropTop),
                getInt(CroppedField.CropRight),
                getInt(CroppedField.CropBottom));
    }

    private enum CroppedField {
        Rotation,
        CropLeft,
        CropTop,
        CropRight,
        CropBottom,
        Width,
        Height
    }
}
