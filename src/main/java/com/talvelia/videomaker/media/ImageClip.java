/*
 * A still image with size, rotation and crop that adds only the ImageItem type to CroppedMedia;
 * both constructors pass straight through.
 */
package com.talvelia.videomaker.media;

import android.graphics.Rect;

import org.json.JSONObject;

public class ImageClip extends CroppedMedia implements ImageItem {
    public ImageClip(String path, int width, int height, float rotation, Rect crop) {
        super(path, width, height, rotation, crop);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ImageClip(JSONObject object) {
        super(object);
    }
}
