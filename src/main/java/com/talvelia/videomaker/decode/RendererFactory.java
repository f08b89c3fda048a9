package com.talvelia.videomaker.decode;

import com.talvelia.videomaker.FrameTask;
import com.talvelia.videomaker.timeline.Track;

/**
 * Factory for media frame renderers.
 */
public interface RendererFactory<I extends Track> {

    /**
     * Creates the renderer for media extraction to GL surface.
     * @param track The media object to render.
     * @param width The frame width.
     * @param height The frame height.
     * @return The media frame renderer.
     */
    FrameTask<Frame> createRenderer(I track, int width, int height);
}
