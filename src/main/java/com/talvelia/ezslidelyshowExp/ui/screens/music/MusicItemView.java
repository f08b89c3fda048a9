/*
 * Row contract that adapters bind through, covering selection, state and song text.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

interface MusicItemView {

    void setState(boolean selected, ItemState state);

    void setArtistName(String text);

    void setSongName(String text);
}
