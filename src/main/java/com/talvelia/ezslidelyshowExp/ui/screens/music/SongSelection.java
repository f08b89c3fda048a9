/*
 * What a selected song exposes: its list, index and file path.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

public interface SongSelection {
    int getIndex();
    MusicCategory getSource();
    String getPath();
}
