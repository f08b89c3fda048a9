/*
 * Base adapter for music lists indexed by position. It recycles or inflates a MusicItemLayout row,
 * leaves filling it to bindItemView, and routes row taps to onItemClicked with that row's
 * position.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvelia.ezslidelyshowExp.R;

public abstract class MusicBaseAdapter extends BaseAdapter {

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so ids are not stable when items move.
        return position;
    }

    protected abstract void onItemClicked(int position);

    protected abstract void bindItemView(int position, MusicItemView itemView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItemLayout itemLayout;
        if (convertView instanceof MusicItemLayout) {
            itemLayout = (MusicItemLayout) convertView;
        } else {
            // The cast requires item_music_list's root view to be a MusicItemLayout.
            itemLayout = (MusicItemLayout) View.inflate(parent.getContext(), R.layout.item_music_list, null);
        }

        bindItemView(position, itemLayout);

        // A fresh listener is set on every bind, so a recycled row reports its current position
        // and not the one it first showed.
        itemLayout.setOnClickListener(new PositionClickListener(position));

        return itemLayout;
    }

    private class PositionClickListener implements View.OnClickListener {
        final int position;

        PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onItemClicked(this.position);
        }
    }
}
