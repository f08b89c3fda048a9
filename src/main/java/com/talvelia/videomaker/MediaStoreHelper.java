/*
 * Registers a finished MP4 file in the device's video media store, recording its path, duration,
 * width and height.
 */
package com.talvelia.videomaker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreHelper {
    public static Uri insertVideo(ContentResolver contentResolver, String path,
            long duration, int width, int height) {
        ContentValues values = new ContentValues();
        // DATA holds the file path on disk, and the MIME type is always video/mp4.
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        // Returns the new row's Uri, or null if the resolver does not insert it.
        return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
