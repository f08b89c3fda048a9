/*
 * Moves compressed samples from a MediaExtractor into a MediaCodec decoder and takes decoded
 * buffers back out. getAudioFormat and getVideoFormat select the first track of a kind. readSample
 * and feedSamples queue samples into decoder input buffers. readOutput dequeues an output buffer
 * and returns it with its index, so the caller can release it. Before Lollipop buffers come from
 * the codec's arrays; from Lollipop they are fetched by index.
 */
package com.talvelia.videomaker.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaSampleReader extends MediaCodecUtil {


    protected static MediaFormat getAudioFormat(MediaExtractor extractor) throws IOException {
        // Selects the first track whose mime type starts with audio/ and throws IOException if
        // there is none.
        return MediaSampleReader.selectTrackFormat(extractor, "audio/");
    }

    protected static ReadResult readSample(MediaExtractor extractor, MediaCodec decoder, long timeoutUs) {

        // Queues at most one sample and does not advance the extractor, so the next call reads the
        // same sample unless the caller advances.
        int inputIndex = decoder.dequeueInputBuffer(timeoutUs);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = getInputBuffer(decoder, inputIndex);

            int sampleSize = extractor.readSampleData(inputBuffer, /* offset */ 0);
            if (sampleSize >= 0) {
                decoder.queueInputBuffer(inputIndex, /* offset */ 0, sampleSize,
                        extractor.getSampleTime(), /* flags */ 0);

                return ReadResult.READ;
            } else {
                return ReadResult.EOS;
            }
        } else {
            return ReadResult.BUSY;
        }
    }

    private static ByteBuffer getInputBuffer(MediaCodec decoder, int inputIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ByteBuffer inputBuffer = decoder.getInputBuffers()[inputIndex];
            // Array buffers keep the position and limit from their last use, so they are cleared
            // before refilling.
            inputBuffer.clear();
            return inputBuffer;
        } else {
            return decoder.getInputBuffer(inputIndex);
        }
    }

    protected static MediaFormat getVideoFormat(MediaExtractor extractor) throws IOException {
        return MediaSampleReader.selectTrackFormat(extractor, "video/");
    }

    private static ByteBuffer getOutputBuffer(MediaCodec decoder, int outputIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return decoder.getOutputBuffers()[outputIndex];
        } else {
            return decoder.getOutputBuffer(outputIndex);
        }
    }

    /**
     * Feeds samples from the extractor to the decoder until no input buffer is free
     * or the end of the stream is reached.
     *
     * @return true when the end-of-stream was reached.
     */
    protected static boolean feedSamples(MediaExtractor extractor, MediaCodec decoder, long timeoutUs) {
        boolean inputDone = false;
        while (!inputDone) {
            int inputIndex = decoder.dequeueInputBuffer(timeoutUs);
            // Stops as soon as no input buffer comes free within timeoutUs, returning false if the
            // end was not yet reached.
            if (inputIndex < 0) break;

            ByteBuffer inputBuffer = getInputBuffer(decoder, inputIndex);

            int sampleSize = extractor.readSampleData(inputBuffer, inputBuffer.position());
            inputDone = sampleSize < 0;
            if (sampleSize >= 0) {
                decoder.queueInputBuffer(inputIndex, /* offset */ 0, sampleSize,
                        extractor.getSampleTime(), /* flags */ 0);

                // The end is also reached when advance finds no further sample, so queuing the
                // last sample ends the loop.
                inputDone = !extractor.advance();
            }
        }
        return inputDone;
    }

    protected OutputBuffer readOutput(MediaCodec decoder, MediaCodec.BufferInfo info, long timeoutUs, boolean returnOnTimeout) {
        int outputIndex;
        do {

            outputIndex = decoder.dequeueOutputBuffer(info, timeoutUs);
            if (outputIndex >= 0) {
                ByteBuffer buffer = getOutputBuffer(decoder, outputIndex);
                return new OutputBuffer(buffer, outputIndex);
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                return null;
            } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER && returnOnTimeout) {
                return null;
            }
            // Changed output buffers, and a timeout while waiting, dequeue again.
        } while (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER);
        // Reached only for status codes that none of the branches above handle.
        return null;
    }

    /**
     * READ means one sample was queued, EOS means the extractor had no sample left, and BUSY means
     * no input buffer came free within the timeout.
     */
    protected enum ReadResult {
        READ,
        EOS,
        BUSY
    }

    protected static class OutputBuffer {
        final ByteBuffer buffer;
        /**
         * The index is kept so the caller can release the output buffer after use.
         */
        final int index;

        public OutputBuffer(ByteBuffer buffer, int index) {
            this.buffer = buffer;
            this.index = index;
        }
    }
}
