package com.talvelia.ezslidelyshowExp.ui.screens.music;

/**
 * Marker interface implemented by song selections.
 */
public interface SelectionMarker {
}
