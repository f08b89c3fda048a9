/*
 * Loads a photo through loadClipBitmap and then scales it to exactly width x height. Loads a video
 * as one frame from MediaMetadataRetriever and draws it onto a new ARGB_8888 bitmap through a
 * matrix built from the crop, rotation and size. When a new bitmap was made, the one it came from
 * is recycled.
 */
package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import com.talvelia.videomaker.bitmap.BitmapHelper;
import com.talvelia.videomaker.bitmap.MatrixFactory;
import com.talvelia.videomaker.media.VideoItem;
import com.talvelia.videomaker.media.VisualMedia;

import java.io.IOException;

/**
 * A width x height picture of a photo or of a video's first frame, cropped and rotated as the
 * media says: the thumbnails, the previews and the published cover.
 */
public class FrameLoader extends BitmapHelper {

    public static Bitmap load(VisualMedia media, int width, int height) throws IOException {
        if (media instanceof VideoItem) {
            return loadVideoFrame((VideoItem) media, width, height);
        }
        Bitmap clip = loadClipBitmap(media, width, height, true);
        Bitmap scaled = Bitmap.createScaledBitmap(clip, width, height, true);
        // createScaledBitmap may return the same bitmap when the size already matches, and
        // recycling it then would return a recycled bitmap.
        if (scaled != clip) {
            clip.recycle();
        }
        return scaled;
    }

    private static Bitmap loadVideoFrame(VideoItem video, int width, int height) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(video.getFilePath());
            // OPTION_CLOSEST_SYNC takes the sync frame nearest the clip start, which may lie
            // before or after it.
            frame = retriever.getFrameAtTime(video.getStart(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            // The retriever is released even when setDataSource throws.
            retriever.release();
        }
        // A missing frame becomes an IOException, so callers handle it like an unreadable file.
        if (frame == null) {
            throw new IOException("No frame at " + video.getStart() + " in " + video.getFilePath());
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG smooths the frame as the matrix scales and turns it onto the target.
        new Canvas(result).drawBitmap(frame,
                MatrixFactory.createFitMatrix(new RectF(video.getCrop()), video.getRotation(), width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        frame.recycle();
        return result;
    }
}
