/*
 * Lets a hosted fragment reach the preview presenter it works with.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

public interface ComposeVideoHost {

    PreviewPresenter getPresenter();
}
