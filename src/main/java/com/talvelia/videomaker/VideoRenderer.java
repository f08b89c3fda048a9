/*
 * Renders one job model into a video, with progress and cancel.
 */
package com.talvelia.videomaker;

import android.graphics.Bitmap;

import app.json.model.JsonModel;

public interface VideoRenderer<T extends JsonModel> {
    float getProgress();

    Bitmap render(T t) throws RenderException;

    void cancel();
}
