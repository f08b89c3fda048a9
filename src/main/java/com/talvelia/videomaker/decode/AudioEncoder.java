/*
 * Encodes an audio clip list to AAC. encode starts the encoder and walks the track with a cursor.
 * At each step produce hands out a free encoder input buffer for the decoder to fill. onResult
 * then queues the filled buffer at the running presentation time and passes encoded output to the
 * subclass's drainEncoder. After the walk an empty end-of-stream buffer is queued and drained, and
 * the codec is released on every path. stop may be called from another thread to end the walk
 * early.
 */
package com.talvelia.videomaker.decode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.talvelia.videomaker.FrameEncodingTask;
import com.talvelia.videomaker.SourceDecoder;
import com.talvelia.videomaker.timeline.TimelineWalker;
import com.talvelia.videomaker.timeline2.AudioClipList;

import java.nio.ByteBuffer;

public abstract class AudioEncoder extends FrameEncodingTask<ClipSource, AudioClipList, SampleBuffer> {

    private MediaCodec codec;
    /**
     * Track duration from getTrackDuration; it is used only by getProgress and by the error
     * message in produce.
     */
    private float totalDuration;
    /**
     * Start time of the next queued buffer, advanced by each buffer's duration; encode does not
     * reset it between runs.
     */
    private long presentationTimeUs = 0;
    /**
     * Volatile, so a stop called from another thread is seen by the walk loop.
     */
    private volatile boolean stopRequested;

    private static MediaFormat createFormat(int sampleRate, int channelCount) {
        MediaFormat inputFormat = new MediaFormat();
        inputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        inputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        inputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        inputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        // AAC-LC at 64000 bits per second.
        inputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        return inputFormat;
    }

    private static SampleBuffer getInputBuffer(MediaCodec codec, int index) {
        // Before Lollipop the buffer comes from the codec's buffer array; from Lollipop it is
        // fetched by its index.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            return new SampleBuffer(inputBuffers[index], index);
        } else {
            return new SampleBuffer(codec.getInputBuffer(index), index);
        }
    }

    @Override
    protected SourceDecoder<ClipSource, SampleBuffer> createDecoder() {
        return new AudioDecoder();
    }

    protected abstract void drainEncoder(MediaCodec codec, boolean endOfStream);

    public void encode(int sampleRate, int channelCount, AudioClipList inputTrack) throws Exception {
        // Cleared first, so a stop from an earlier run does not end this one.
        this.stopRequested = false;
        this.totalDuration = getTrackDuration(inputTrack);
        this.codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        this.codec.configure(createFormat(sampleRate, channelCount), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.codec.start();
        // The cursor and the codec are released on every path, including a failed step.
        try {
            TimelineWalker<ClipSource, AudioClipList>.WalkerCursor cursor = newCursor();
            try {
                // The walk ends when stop is requested or when advance reports no further step.
                while(!stopRequested && advance(cursor, inputTrack)) {}
            } finally {
                releaseCursor(cursor);
            }
            // The end-of-stream marker is an empty buffer at the last presentation time. While no
            // input buffer is free, the output is drained so one frees up.
            int inputBufferIndex = MediaCodecUtil.dequeueInputBuffer(codec, () -> drainEncoder(codec, false));
            codec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drainEncoder(codec, true);
            this.codec.stop();
        } finally {
            this.codec.release();
        }
    }

    @Override
    protected void onResult(SampleBuffer result) {
        // A result without data is neither queued nor counted in the presentation time.
        if(result.data != null) {
            codec.queueInputBuffer(result.index, 0, result.size, presentationTimeUs, 0);
            drainEncoder(codec, false);
            // E.g. a buffer queued at 0 that lasts 20000 µs makes the next buffer start at 20000.
            presentationTimeUs += result.durationUs;
        }
    }

    @Override
    protected SampleBuffer produce() throws Exception {
        // Waits 10 ms, then once more for 50 ms, before failing with the current position in the
        // message.
        int inputBufferIndex = codec.dequeueInputBuffer(10000L);
        if (inputBufferIndex < 0) {
            inputBufferIndex = codec.dequeueInputBuffer(50000L);
            if (inputBufferIndex < 0) {
                throw new Exception("No input buffer in " + codec.getName() + " encoder : pos " + presentationTimeUs + "/" + totalDuration);
            }
        }
        return getInputBuffer(codec, inputBufferIndex);
    }

    public void stop() {
        stopRequested = true;
    }

    public float getProgress() {
        // Gives a ratio when both values are in the same unit; a zero duration gives infinity, or
        // NaN at position 0.
        return presentationTimeUs / totalDuration;
    }
}
