/*
 * Caches one thumbnail for the current media, decoded lazily by FrameLoader with a size of 640 by
 * 640 on first request. A failed decode stays null and is retried on the next call, and setting
 * different media drops the cached bitmap.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.graphics.Bitmap;

import com.talvelia.videomaker.decode.FrameLoader;
import com.talvelia.videomaker.media.VisualMedia;

public class PreviewFrame {

    private Bitmap bitmap;
    private VisualMedia media;

    public Bitmap getBitmap() {
        if(bitmap == null && media != null) {
            try {
                bitmap = FrameLoader.load(media, 640, 640);
            } catch (Throwable t) {
            }
        }
        return bitmap;
    }

    public void setMedia(VisualMedia media) {
        if(!media.equals(this.media)) {
            bitmap = null;
            this.media = media;
        }
    }
}
