/*
 * Names two music list categories, with ordinal 0 for POPULAR and 1 for MY.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

public enum MusicCategory {
    POPULAR,
    MY
}
