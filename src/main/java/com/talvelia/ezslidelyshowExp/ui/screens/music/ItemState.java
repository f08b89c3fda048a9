/*
 * Display states of one music list row, applied by MusicItemLayout.setState.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

public enum ItemState {
    IDLE,
    DOWNLOADING,
    PLAYING
}
