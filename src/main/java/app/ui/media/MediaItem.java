/*
 * Pairs a media clip with its thumbnail for the media grid; EMPTY, with both null, marks a row
 * that could not be loaded.
 */
package app.ui.media;

import android.graphics.Bitmap;

import com.talvelia.videomaker.media.CroppedMedia;

public class MediaItem {

    public static final MediaItem EMPTY = new MediaItem(null, null);

    private final CroppedMedia media;
    private final Bitmap thumbnail;
    private boolean markedRecyclable;

    public MediaItem(CroppedMedia media, Bitmap thumbnail) {
        this.media = media;
        this.thumbnail = thumbnail;
    }

    public int getByteCount() {
        // A missing or already recycled bitmap weighs 0 bytes.
        return (thumbnail != null && !thumbnail.isRecycled() ? thumbnail.getByteCount() : 0);
    }

    public CroppedMedia getMedia() {
        return media;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void recycleIfMarked() {
        // Recycles only after markRecyclable, so recycling a holder does not free a bitmap the
        // cache still holds.
        if (markedRecyclable) {
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
        }
    }

    public void markRecyclable() {
        markedRecyclable = true;
    }
}
