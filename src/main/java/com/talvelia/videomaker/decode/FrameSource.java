package com.talvelia.videomaker.decode;

import org.json.JSONException;

import java.io.IOException;

/**
 * A source of animation layers: advance loads it, each getLayer gives the next layer.
 */
public interface FrameSource {
    void advance() throws IOException, JSONException;

    RenderedLayer getLayer();

    void release();
}
