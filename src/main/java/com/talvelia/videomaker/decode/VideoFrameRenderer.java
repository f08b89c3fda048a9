package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.talvelia.videomaker.CancellableSource;
import com.talvelia.videomaker.bitmap.MatrixFactory;
import com.talvelia.videomaker.media.VideoItem;
import com.talvelia.videomaker.timeline.WeightedClips;

import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Renders decoded video frames onto the output frame canvas.
 */
public class VideoFrameRenderer extends MediaSampleReader
    implements CancellableSource<Frame> {

    /** The texture read timeout. */
    private static final long SURFACE_TIMEOUT_MS =
        TimeUnit.SECONDS.toMillis(1);

    /** The frame read timeout. */
    private static final long OUTPUT_TIMEOUT_MS =
        TimeUnit.SECONDS.toMillis(1);

    /** The overall rendering timeout. */
    private static final long RENDER_TIMEOUT_MS =
        TimeUnit.SECONDS.toMillis(5);

    /** The idle sample read timeout. */
    private static final long SAMPLE_TIMEOUT_US =
        TimeUnit.MILLISECONDS.toMicros(10);

    /** Should the image remain on the frame. */
    private final boolean holdPosition;

    /** The read timeout. */
    private final long timeoutUs;

    /** The target frame rate. */
    private final int targetFrameRate;

    /** The media extractor. */
    private MediaExtractor extractor;

    /** The media codec. */
    private MediaCodec codec;

    /** The surface reader. */
    private SurfaceReader reader;

    /** Is this complete. */
    private boolean finished;

    /** The bitmap extracted from the surface. */
    private Bitmap bitmap;

    /** The bitmap draw matrix. */
    private Matrix matrix;

    /** The paint object. */
    private Paint paint;

    /** The current frame count. */
    private int frameCount;

    /** The frame step to get the target rate. */
    private int frameStep;

    /**
     * Constructs a renderer for output feed.
     * @param holdPosition If the image should remain on the screen.
     */
    public VideoFrameRenderer(boolean holdPosition) {
        // Defaults are a 10 ms output wait and a target rate of 0, which keeps frameStep at 1 so
        // every call decodes.
        this(holdPosition, 10L, 0);
    }

    /**
     * Constructs a renderer with all parameters.
     * @param holdPosition If the image should remain on the screen.
     * @param timeoutMs The read timeout.
     * @param targetFrameRate The target frame rate.
     */
    public VideoFrameRenderer(boolean holdPosition, long timeoutMs,
    		int targetFrameRate) {
        this.holdPosition = holdPosition;
        this.timeoutUs = TimeUnit.MILLISECONDS.toMicros(timeoutMs);
        this.targetFrameRate = targetFrameRate;
    }

    /**
     * Must run before render. Width and height are the output frame size that the draw matrix maps
     * the crop onto.
     */
    public void open(VideoItem source, int width, int height) {
        try {
            // open decoder & configure
            extractor = new MediaExtractor();
            // The extractor keeps its own descriptor, so the stream is closed once it is set.
            FileInputStream input = new FileInputStream(source.getFilePath());
            try {
                extractor.setDataSource(input.getFD());
            } finally {
                input.close();
            }
            MediaFormat inputFormat = getVideoFormat(extractor);
            // Zeroed so the decoder output is not rotated; rotation is applied once, by the matrix
            // built from source.getRotation() below.
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
            }
            codec = MediaCodecUtil.createDecoder(inputFormat);
            // open reader
            int w = source.getWidth();
            int h = source.getHeight();
            RectF crop = new RectF(source.getCrop());
            int bitmapWidth;
            int bitmapHeight;
            // The decode surface is scaled down only when the crop exceeds the output in both
            // dimensions. Example: a 3840 wide source, crop left 960 and width 1920, output width
            // 1280 gives 3840*1280/1920 = 2560, then crop.left = 960*2560/3840 = 640 and
            // crop.right = 1920.
            if (source.getCrop().width() > width && source.getCrop().height() > height) {
                // shrink source image, resize cropping
                Rect sourceCrop = source.getCrop();
                bitmapWidth = MediaCodecUtil.roundUpTo16(w * width / sourceCrop.width());
                bitmapHeight = MediaCodecUtil.roundUpTo16(h * height / sourceCrop.height());
                crop.left = sourceCrop.left * bitmapWidth / w;
                crop.top = sourceCrop.top * bitmapHeight / h;
                // The scaled crop is exactly width by height.
                crop.right = crop.left + width;
                crop.bottom = crop.top + height;
            } else {
                // keep the full source size
                bitmapWidth = MediaCodecUtil.roundUpTo16(w);
                bitmapHeight = MediaCodecUtil.roundUpTo16(h);
            }
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Stays black until a decoded frame is copied in, so a render before any decode draws
            // black.
            canvas.drawColor(Color.BLACK);
            matrix = MatrixFactory.createFitMatrix(
                crop, source.getRotation(), width, height
            );
            paint = new Paint();
            paint.setFilterBitmap(true);
            // The reader's surface must exist before configure, which sends decoder output into
            // it. The reader and the bitmap share one size so copyPixelsFromBuffer fills the
            // bitmap exactly.
            reader = new SurfaceReader(bitmapWidth, bitmapHeight);
            codec.configure(inputFormat, reader.start(SURFACE_TIMEOUT_MS), null, 0);
            codec.start();
            extractor.seekTo(source.getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            if (inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE) && targetFrameRate != 0) {
                float rate;
                try {
                    rate = inputFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
                } catch (ClassCastException e) { // the rate may be stored as an integer
                    rate = inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
                // Float division, floored, at least 1. Example: target 30 and source 15 give 2, so
                // every second render decodes and the other redraws the last bitmap; target 24 and
                // source 30 give 0, raised to 1.
                frameStep = Math.max((int)Math.floor(targetFrameRate / rate), 1);
            } else {
                frameStep = 1;
            }
            frameCount = 0;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Moves the input position and flushes the codec, so the next render decodes from there.
     */
    public void seek(long timeUs) {
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        codec.flush();
        finished = false;
    }

    @Override
    public void cancel() {
        // After this, render no longer decodes and keeps drawing the last bitmap.
        finished = true;
    }

    /**
     * Each call draws one output frame. Decoding happens only while not finished and frameCount is
     * a multiple of frameStep; otherwise the previous bitmap is drawn again.
     */
    @Override
    public void render(Frame frame, WeightedClips timeline) {
        try {
            // decode a new frame only on every frameStep-th call
            long deadline = SystemClock.uptimeMillis() + RENDER_TIMEOUT_MS;
            // Exits only by break or exception; continue retries until a frame comes out or the 5
            // second deadline passes.
            while (!finished && frameCount % frameStep == 0) {
                ReadResult result = readSample(extractor, codec, SAMPLE_TIMEOUT_US);
                if (result == ReadResult.EOS) {
                    finished = true;
                    break;
                }
                // wait for a decoded frame
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                OutputBuffer buffer = readOutput(codec, info, timeoutUs, true);
                if (buffer == null) {
                    if (SystemClock.uptimeMillis() > deadline) {
                        throw new TimeoutException("Video renderer timeout");
                    }
                    // Each retry feeds another sample if the codec accepts one.
                    continue;
                }
                // drain the surface, render the frame
                reader.drain();
                codec.releaseOutputBuffer(buffer.index, true);
                try {
                    bitmap.copyPixelsFromBuffer(reader.read(OUTPUT_TIMEOUT_MS));
                } catch (TimeoutException e) {
                    // retry once
                    bitmap.copyPixelsFromBuffer(reader.read(OUTPUT_TIMEOUT_MS));
                }
                // Without advance the same sample is fed again on the next decode, which holds the
                // image in place.
                if (!holdPosition) {
                    extractor.advance();
                }
                break;
            }
            frame.getCanvas().drawBitmap(bitmap, matrix, paint);
            // Counts every call, decoded or not, to pace frameStep.
            frameCount++;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Releases all resources.
     */
    @Override
    public void release() {
        if (codec != null) {
            codec.release();
        }
        if (extractor != null) {
            extractor.release();
        }
        if (reader != null) {
            reader.stop();
            reader = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Rethrows any exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions pass undeclared. Callers write throw
        // sneakyThrow(t) so the compiler sees the path end; this never returns.
        throw (T) thrown;
    }
}
