/*
 * Drives a VideoPreview for a track set supplied by the subclass. attachToGroup starts the preview
 * inside a view group with the video tracks, layers a renderer for the audio tracks and begins
 * playback. The class also serves as the player factory, producing audio clip players, and as the
 * preview callback, asking the subclass to prepare content again when playback finishes. release
 * only pauses.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.view.ViewGroup;

import com.talvelia.videomaker.preview.Player;
import com.talvelia.videomaker.preview.PlayerFactory;
import com.talvelia.videomaker.preview.PlayerRenderer;
import com.talvelia.videomaker.preview.AudioClipPlayer;
import com.talvelia.videomaker.preview.ViewHost;
import com.talvelia.videomaker.preview.VideoPreview;
import com.talvelia.videomaker.decode.ClipSource;
import com.talvelia.videomaker.timeline2.SourcedClipList;
import com.talvelia.videomaker.timeline2.SourcedClip;
import com.talvelia.videomaker.project.TrackSet;

/**
 * Base class that runs a video preview inside a given view group.
 */
public abstract class VideoPreviewBase implements PlayerFactory<ClipSource>, VideoPreview.PreviewCallback {

    private VideoPreview<SourcedClip, SourcedClipList> presenter;

    public VideoPreviewBase() {
        // The preview is built once, with this object as factory and callback, and the same
        // instance serves every attach call.
        this.presenter = new VideoPreview<SourcedClip, SourcedClipList>(this);
    }

    abstract TrackSet getExportConfig();

    public void attachToGroup(ViewGroup view) {
        TrackSet export = getExportConfig();
        // The first size pair is capped at 640 per side, while the second passes the full view
        // size. For example, a 1080 by 720 view gives 640 by 640 and 1080 by 720. Before layout
        // both pairs are 0.
        presenter.start(new ViewHost(view, Math.min(view.getWidth(), 640),
                Math.min(view.getHeight(), 640), view.getWidth(), view.getHeight()), export.getVideoTracks());
        presenter.setOverlay(new PlayerRenderer(this, export.getAudioTracks()));
        presenter.play();
    }

    abstract void prepareContent();

    public void release() {
        presenter.pause();
    }

    @Override
    public Player<ClipSource> createPlayer() {
        return new AudioClipPlayer();
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onFinished() {
        prepareContent();
    }
}
