package com.talvelia.videomaker.decode;

import android.graphics.Paint;
import android.graphics.Rect;

import com.talvelia.videomaker.FrameTask;
import com.talvelia.videomaker.timeline.WeightedClips;

import org.json.JSONException;

import java.io.IOException;

/**
 * Draws an animation (a sticker or trailer) over the frame, one animation frame per output frame,
 * scaled to the frame with the layer's alpha.
 */
public class LayerRenderer implements FrameTask<Frame> {
    private final FrameSource source;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Rect bounds;

    public LayerRenderer(FrameSource source) {
        this.source = source;
    }

    public void prepare(int width, int height) throws IOException, JSONException {
        bounds = new Rect(0, 0, width, height);
        source.advance();
    }

    @Override
    public void render(Frame output, WeightedClips clips) {
        RenderedLayer layer = source.getLayer();
        if (layer != null && layer.isVisible()) {
            paint.setAlpha(Math.round(layer.getAlpha() * 255));
            output.getCanvas().drawBitmap(layer.getBitmap(), null, bounds, paint);
        }
    }

    @Override
    public void release() {
        source.release();
    }
}
