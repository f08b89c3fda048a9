package com.talvelia.ezslidelyshowExp.ui.screens.music;

/**
 * Read-only state handed to the owner through onStateChanged.
 */
public interface MusicViewState {

    /**
     * Loading the list or the selected song failed.
     * @return true when loading failed.
     */
    boolean isListFailed();

    /**
     * Song that will be played.
     * @return path
     */
    String getSongPath();

    /**
     * When false song is not available yet.
     * @return true when music is available.
     */
    boolean isMusicReady();

}
