/*
 * Queries the device's external media files table for image and video rows, newest modification
 * first, skipping every row whose path contains Clipmaker. The rows arrive as a cursor through the
 * androidx loader machinery.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.content.Context;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;

import androidx.loader.content.CursorLoader;

public class MediaFilesLoader extends CursorLoader {

    /**
     * Reads image and video rows from the external files table, outside any Clipmaker folder.
     */
    private static String SELECTION
            = "(" + Files.FileColumns.MEDIA_TYPE + "=" + Files.FileColumns.MEDIA_TYPE_IMAGE
            + " OR " + Files.FileColumns.MEDIA_TYPE + "=" + Files.FileColumns.MEDIA_TYPE_VIDEO
            + ") AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE \"%Clipmaker%\"";
    private static String SORT_ORDER = Files.FileColumns.DATE_MODIFIED + " DESC";
    /**
     * The cursor carries only the row id, the file path and the media type, even though the sort
     * uses the modification date.
     */
    private static String[] PROJECTION = {
        Files.FileColumns._ID,
        Files.FileColumns.DATA,
        Files.FileColumns.MEDIA_TYPE,
    };
    public MediaFilesLoader(Context context) {
        // No selection arguments are passed because the selection string embeds all its values
        // directly.
        super(context,
                Files.getContentUri("external"), PROJECTION, SELECTION, null,
                SORT_ORDER);
    }
}
