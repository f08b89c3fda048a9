/*
 * Base for audio list adapters that defines the audio columns they read. It starts with no context
 * and no cursor, so a cursor must be supplied later.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;
import android.widget.CursorAdapter;

public abstract class MusicCursorAdapter extends CursorAdapter {

    public static final String[] MUSIC_PROJECTION = {Media._ID, Media.TITLE, Media.ARTIST,
            MediaColumns.DATA, Media.DURATION};

    protected MusicCursorAdapter() {
        super(null, null);
    }
}
