/*
 * Cursor adapter for device songs that fills each MusicItemLayout row with the title and artist
 * read from the cursor, and leaves further binding, keyed by file path, to bindItemView. Each
 * bound row gets a click listener holding the cursor position, path, title and artist captured at
 * bind time, and taps go to onSongClicked. The adapter starts with no cursor, so rows appear only
 * once one is supplied.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.talvelia.ezslidelyshowExp.R;

public abstract class SongCursorAdapter extends CursorAdapter {

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION
    };

    public SongCursorAdapter(Context context) {
        // Flags 0 means neither auto-requery nor a content observer, so the cursor is not
        // refreshed on its own.
        super(context, null, 0);
    }

    protected abstract void onSongClicked(int position, String path, String name, String artist);

    protected abstract void bindItemView(String path, MusicItemView itemView);

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MusicItemLayout itemLayout = (MusicItemLayout) view;
        // Indices are looked up on every bind. The cursor must contain DATA, TITLE and ARTIST,
        // because a missing column gives -1 and getString then fails.
        int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        int nameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

        String path = cursor.getString(dataIndex);
        String name = cursor.getString(nameIndex);
        String artist = cursor.getString(artistIndex);

        itemLayout.setSongName(name);
        itemLayout.setArtistName(artist);
        bindItemView(path, itemLayout);

        // The values are copied into the listener now because the cursor moves on to bind other
        // rows.
        itemLayout.setOnClickListener(new ItemClickListener(cursor.getPosition(), path, name, artist));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, R.layout.item_music_list, null);
    }

    private class ItemClickListener implements View.OnClickListener {

        private final int position;
        private final String path;
        private final String title;
        private final String artist;

        ItemClickListener(int position, String path, String title, String artist) {
            this.position = position;
            this.path = path;
            this.title = title;
            this.artist = artist;
        }

        @Override
        public void onClick(View v) {
            onSongClicked(this.position, this.path, this.title, this.artist);
        }
    }
}
