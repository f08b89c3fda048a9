package com.talvelia.videomaker.decode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.talvelia.videolib.ColorConversion;
import com.talvelia.videomaker.FrameTask;
import com.talvelia.videomaker.RenderScheduler;
import com.talvelia.videomaker.timeline.TimedList;
import com.talvelia.videomaker.timeline.Track;

import java.nio.ByteBuffer;

/**
 * Renders every frame into one shared Frame, converts it to YUV and feeds it to an AVC
 * encoder. Subclasses take the encoded output in drainEncoder.
 */
public abstract class VideoEncoder<I extends Track, T extends TimedList<I>>
        extends RenderScheduler<I, T, Frame> {

    private final MediaFormat format;
    private final Frame source;
    private RendererFactory<I> frameSource;
    private MediaCodec codec;
    private final int[] colorFormats;
    private boolean useSemiPlanar;
    private float totalDuration;
    private long presentationTimeUs;

    public VideoEncoder(int frameWidth, int frameHeight, int frameRate, int bitRate, RendererFactory<I> frameSource) {
        // candidate color formats, tried in this order when configuring the encoder
        this(new Frame(frameWidth, frameHeight), frameRate, bitRate, MediaFormat.MIMETYPE_VIDEO_AVC,
                CodecCapabilities.COLOR_FormatYUV420SemiPlanar, 2141391876,
                CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar, CodecCapabilities.COLOR_FormatYUV420Planar);
        // Assigned after this(...) because a delegating constructor call must come first.
        this.frameSource = frameSource;
    }

    private static MediaFormat createFormat(int newWidth, int newHeight, int frameRate, int bitRate, String mimeType) {
        MediaFormat outputFormat = MediaFormat.createVideoFormat(mimeType, newWidth, newHeight);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // The sync-frame interval is in seconds, so at 30 fps a sync frame comes about every 180
        // frames.
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 6);
        return outputFormat;
    }

    private VideoEncoder(Frame source, int frameRate, int bitRate, String mimeType, int... colorFormats) {
        super(source.getWidth(), source.getHeight(), frameRate);
        this.source = source;
        this.colorFormats = colorFormats;
        this.format = createFormat(source.getWidth(), source.getHeight(), frameRate, bitRate, mimeType);
    }

    private static boolean isSemiPlanar(int format) {
        // Of the candidates, only the planar format is converted as planar. Every other accepted
        // format gets semi-planar data.
        return format != CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    @Override
    protected Frame createFrame(int sourceWidth, int sourceHeight) {
        // the same frame buffer is reused for every frame, cleared to black for each position
        this.source.getCanvas().drawColor(Color.BLACK);
        return this.source;
    }

    @Override
    protected FrameTask<Frame> createRenderer(I item, int width, int height) {
        return frameSource.createRenderer(item, width, height);
    }

    protected abstract void drainEncoder(MediaCodec codec, boolean endOfStream);

    @Override
    protected void emit(Frame frame, long frameTimeUs, long totalDurationUs) throws Exception {
        presentationTimeUs = frameTimeUs;
        // A position where no item is active is drawn black.
        if (frame == null) {
            frame = createFrame(source.getWidth(), source.getHeight());
        }
        int inBufferIndex;
        try {
            // An IllegalStateException is rethrown with the frame position for context.
            inBufferIndex = MediaCodecUtil.dequeueInputBuffer(codec, () -> drainEncoder(codec, false));
        } catch (IllegalStateException e) {
            throw new Exception("No input buffer in " + codec.getName() + " encoder : pos "+ frameTimeUs + "/" + totalDurationUs);
        }
        ByteBuffer inputBuffer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inputBuffer = codec.getInputBuffer(inBufferIndex);
        } else {
            inputBuffer = codec.getInputBuffers()[inBufferIndex];
        }
        Bitmap bitmap = frame.getBitmap();
        if (useSemiPlanar) {
            ColorConversion.toYUV420SemiPlanar(bitmap, inputBuffer);
        } else {
            ColorConversion.toYUV420Planar(bitmap, inputBuffer);
        }
        // The queued length is the buffer's limit, so the conversion must leave the limit at
        // the end of the frame data.
        codec.queueInputBuffer(inBufferIndex, 0, inputBuffer.limit(), frameTimeUs, 0);
        drainEncoder(codec, false);
    }

    public void encode(Iterable<T> inputTrack) throws Exception {
        totalDuration = getTotalDuration(inputTrack);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

        boolean encoderStarted = false;
        // The first format that configure accepts wins. useSemiPlanar must follow that accepted
        // format, or frames are converted to the wrong layout.
        for (int colorFormat : colorFormats) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                useSemiPlanar = isSemiPlanar(colorFormat);
                encoderStarted = true;
            } catch (IllegalStateException e) {
                Log.w("SVG", "Unsupported color format 0x" + String.format("%X", colorFormat));
                continue;
            }
            break;
        }
        // The error lists every type the codec supports with its color formats in hex, to show
        // what the device offers.
        if (!encoderStarted) {
            StringBuilder message = new StringBuilder("Unsupported color formats found");
            for (String type : codec.getCodecInfo().getSupportedTypes()) {
                message.append(" ").append(type).append(":");
                for (int colorFormat : codec.getCodecInfo().getCapabilitiesForType(type).colorFormats) {
                    message.append(" ").append("0x").append(String.format("%X", colorFormat));
                }
            }
            codec.release();
            throw new IllegalStateException(message.toString());
        }

        codec.start();
        // The codec is released on every path, including a render that throws.
        try {
            // Rendering runs here and calls encodeFrame for each frame. Only after it returns is
            // end of stream queued, once the drained output frees an input buffer.
            start(inputTrack);

            int inputBufferIndex = MediaCodecUtil.dequeueInputBuffer(codec, () -> drainEncoder(codec, false));
            codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drainEncoder(codec, true);
            codec.stop();
        } finally {
            codec.release();
        }
    }

    public float getProgress() {
        // Float division; a zero total duration gives NaN or infinity.
        return presentationTimeUs / totalDuration;
    }
}
