/*
 * Callbacks the media grid uses to report clicks and read each item's selected state.
 */
package app.ui.media;

import com.talvelia.videomaker.media.CroppedMedia;

public interface SelectionListener {

    void onMediaClicked(CroppedMedia media);

    boolean isMediaSelected(CroppedMedia media);
}
