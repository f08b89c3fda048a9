/*
 * Assembles a TimelineComposer for one video from the selected theme, a downloaded clip, a song
 * path and the user's clips. Each media load is guarded so that anything thrown leaves that part
 * unset instead of aborting the build. The user clips are added last, and the composer is returned
 * without composing anything.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import app.content.sync.Download;
import app.content.sync.ThemeInfo;

import com.talvelia.videomaker.composition.builder.TimelineComposer;
import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.MediaLoader;
import com.talvelia.videomaker.media.TimedFileItem;
import com.talvelia.videomaker.media.VideoClip;

public class CompositionFactory {

    /**
     * A null download gives a null clip; otherwise its file path goes through loadVideoClip.
     */
    private static VideoClip loadDownloadClip(MediaLoader mediaLoader, Download download) {
        if (download != null) {
            return loadVideoClip(mediaLoader, download.getFilePath());
        }
        return null;
    }

    /**
     * Yields null for a null url or when loadVideoAll throws anything.
     */
    private static VideoClip loadVideoClip(MediaLoader mediaLoader, String url) {
        try {
            return url != null ? mediaLoader.loadVideoAll(url) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * selectedTheme must be non-null, since its intro video and intro zip are read outside any
     * try.
     */
    public static TimelineComposer create(MediaLoader mediaLoader, ThemeInfo selectedTheme, Download downloadResponse, String song, Iterable<CroppedMedia> clips) {
        TimelineComposer composer = new TimelineComposer();
        try {
            composer.setAudio(mediaLoader.loadTimedFile(song));
        } catch (Throwable t) {
        }
        composer.setSecondClip(loadDownloadClip(mediaLoader, downloadResponse));
        composer.setFirstClip(loadDownloadClip(mediaLoader, selectedTheme.getIntroVideo()));
        // The trailer is the intro zip, from 0 for the theme's intro length.
        if (selectedTheme.getIntroZip() != null)
            composer.setTrailer(new TimedFileItem(selectedTheme.getIntroZip().getFilePath(), 0, selectedTheme.getIntroDurationMicros()));
        // Anything thrown while resolving or loading the filter image skips the overlay.
        try {
            composer.setOverlay(mediaLoader.loadImage(selectedTheme.getFilter().getFilePath()));
        } catch (Throwable t) {
        }
        composer.addItems(clips);
        return composer;
    }
}
