/*
 * Player states: LOAD and PLAY keep the screen on, PAUSE and STOP release it.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

public enum PlaybackStatus {
    LOAD,
    PAUSE,
    PLAY,
    STOP
}
