/*
 * Receives preview state changes and notice that renderer content was prepared.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

public interface PreviewListener {

    public void onStateChanged(PreviewState state);

    public void onContentPrepared();
}
