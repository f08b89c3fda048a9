package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

/**
 * Computed in order FAILED, READY, LOADING, else INITIALIZING.
 */
public enum PreviewState {
    
    INITIALIZING,
    READY,
    FAILED,
    LOADING
}
