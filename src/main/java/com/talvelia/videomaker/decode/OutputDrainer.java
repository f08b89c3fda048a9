/*
 * Drains a codec's output and passes each data buffer, and each format change, to subclass
 * callbacks along with a track supplied by the caller. drainCodec returns on the first timeout
 * unless endOfStream is set. With endOfStream set it keeps waiting until the codec flags end of
 * stream.
 */
package com.talvelia.videomaker.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.nio.ByteBuffer;

public abstract class OutputDrainer<T> {

    protected void drainCodec(MediaCodec codec, boolean endOfStream, T track) {
        MediaCodec.BufferInfo info;
        while (true) {
            // A fresh BufferInfo on each pass keeps an earlier buffer's flags from ending the
            // loop.
            info = new MediaCodec.BufferInfo();
            int outputBufferIndex = codec.dequeueOutputBuffer(info, 1000);
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onFormatChanged(codec.getOutputFormat(), track);
                continue;
            } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // With endOfStream set it keeps polling every 1 ms until the end-of-stream flag
                // appears.
                if (!endOfStream) return;
                continue;
            }

            if (outputBufferIndex >= 0) {
                // Codec config data and empty buffers are released without reaching
                // onBufferReceived.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size != 0) {
                    ByteBuffer outputBuffer;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        outputBuffer = codec.getOutputBuffers()[outputBufferIndex];
                    } else {
                        outputBuffer = codec.getOutputBuffer(outputBufferIndex);
                    }
                    // The buffer is narrowed to its valid bytes; e.g. offset 0 and size 512 give
                    // position 0 and limit 512.
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);

                    onBufferReceived(outputBuffer, info, track);
                }
                codec.releaseOutputBuffer(outputBufferIndex, false);
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                break;
        }
    }

    protected abstract void onBufferReceived(ByteBuffer outputBuffer, MediaCodec.BufferInfo info, T track);

    protected abstract void onFormatChanged(MediaFormat newFormat, T track);
}
