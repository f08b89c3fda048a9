/*
 * Decodes one clip at a time. renderClip opens the extractor and decoder and clears the per-clip
 * state. The caller then alternates hasNext and renderSegments, and each renderSegments fills one
 * SampleBuffer. Decoded PCM is copied out of the shared pending buffer, and decodeMore refills it
 * when it is empty. writtenFrames counts the frames handed out, which caps the clip at its
 * duration and gives the clip time for the gain. reset releases the codec and extractor.
 */
package com.talvelia.videomaker.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.talvelia.videomaker.SourceDecoder;
import com.talvelia.videomaker.timeline.SegmentSource;
import com.talvelia.videomaker.timeline.Segments;
import com.talvelia.videomaker.traits.VolumeFade;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decodes one audio clip to 16-bit PCM and hands it out in chunks that fit the encoder's input
 * buffers, from the clip's offset in its file for the clip's duration. A VolumeFade clip
 * lowers the gain to 1 - weight, as the preview player does.
 */
public class AudioDecoder extends MediaSampleReader implements SourceDecoder<ClipSource, SampleBuffer> {

    /**
     * This is the wait for each dequeue call; together with MAX_IDLE_POLLS it bounds how long
     * decodeMore polls an idle codec.
     */
    private static final long TIMEOUT_US = 10000L;
    /** Codec polls without any output before the stream is taken as ended. */
    private static final int MAX_IDLE_POLLS = 200;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private int sampleRate;
    private int channelCount;
    private long fileStartUs;
    private long durationUs;
    private long writtenFrames;
    private boolean inputDone;
    private boolean outputDone;
    private ByteBuffer pending;

    @Override
    public void renderClip(ClipSource item, long start, long duration) throws IOException {
        // reset first releases any codec and extractor left from a previous clip, so one decoder
        // object serves clip after clip.
        reset();
        extractor = new MediaExtractor();
        extractor.setDataSource(item.getSource().getFilePath());
        MediaFormat format = getAudioFormat(extractor);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        fileStartUs = item.getSource().getStart();
        // The seek goes to a sync point, which may lie before the offset; decodeMore drops the
        // samples before it.
        extractor.seekTo(fileStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        codec = createDecoder(format);
        codec.configure(format, null, null, 0);
        codec.start();
        durationUs = duration;
        writtenFrames = 0;
        inputDone = false;
        outputDone = false;
        pending = null;
    }

    @Override
    public boolean hasNext() {
        // The clip ends when the decoder reached end of stream and no bytes are left, or when the
        // duration's frames are written. Example: 2 s at 44100 Hz allows 88200 frames.
        boolean drained = outputDone && (pending == null || !pending.hasRemaining());
        return codec != null && !drained && writtenFrames < durationUs * sampleRate / 1000000L;
    }

    @Override
    public void renderSegments(SegmentSource source, SampleBuffer dest) {
        ByteBuffer out = dest.data;
        out.clear();
        // A frame holds one 16-bit sample per channel, so stereo gives 4 bytes.
        int frameBytes = 2 * channelCount;
        long framesLeft = durationUs * sampleRate / 1000000L - writtenFrames;
        // room is capped by the buffer capacity and by the frames still owed, then cut to whole
        // frames. Example: 10 stereo frames left with 16384 bytes of capacity gives room 40.
        int room = (int) Math.min(out.capacity(), Math.max(framesLeft, 0) * frameBytes);
        room -= room % frameBytes;
        while (out.position() < room) {
            if (pending == null || !pending.hasRemaining()) {
                // When decodeMore finds nothing more, the chunk ends short, and it may be empty.
                if (!decodeMore()) {
                    break;
                }
                continue;
            }
            int count = Math.min(pending.remaining(), room - out.position());
            // A duplicate with a lowered limit copies just count bytes without touching pending's
            // own limit.
            ByteBuffer slice = pending.duplicate();
            slice.limit(slice.position() + count);
            out.put(slice);
            pending.position(pending.position() + count);
        }
        int size = out.position() - out.position() % frameBytes;
        out.position(0);
        out.limit(size);
        // The gain is taken at the clip time of the chunk's first frame and applied to the whole
        // chunk.
        applyGain(out, size, gainAt(source, writtenFrames * 1000000L / sampleRate));
        dest.size = size;
        // Example: 4096 stereo bytes at 44100 Hz are 1024 frames, and 1024 * 1000000 / 44100 =
        // 23219 us by integer division.
        dest.durationUs = (long) size / frameBytes * 1000000L / sampleRate;
        writtenFrames += size / frameBytes;
    }

    /** The effects are clip-relative, so they are read at the clip time of this chunk. */
    private static float gainAt(SegmentSource source, long clipTimeUs) {
        float gain = 1;
        Segments segments = source.segmentsAt(clipTimeUs, clipTimeUs);
        // Each VolumeFade segment here multiplies the gain, so two fades with a start weight of
        // 0.5 give 0.25.
        for (int i = 0; i < segments.getCount(); i++) {
            if (segments.getSegment(i).getClip() instanceof VolumeFade) {
                gain *= 1 - segments.getSegment(i).getStartWeight();
            }
        }
        return gain;
    }

    private static void applyGain(ByteBuffer data, int size, float gain) {
        // At a gain of 1 or more the bytes stay as they are, so full volume costs no pass over the
        // samples.
        if (gain >= 1) {
            return;
        }
        // The samples are read in native order, the order pending was given. Absolute get and put
        // on a duplicate leave data's position and limit unchanged.
        ShortBuffer samples = data.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0; i < size / 2; i++) {
            samples.put(i, (short) (samples.get(i) * gain));
        }
    }

    /** Feeds the decoder and takes its next PCM buffer into pending; false once none comes. */
    private boolean decodeMore() {
        for (int poll = 0; poll < MAX_IDLE_POLLS && !outputDone; poll++) {
            // Once feedSamples reports the extractor empty, an end-of-stream flag is queued in an
            // empty input buffer so the codec can flush its last output.
            if (!inputDone && feedSamples(extractor, codec, TIMEOUT_US)) {
                inputDone = true;
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // The output rate and channel count may differ from the track format, and the frame
            // maths here uses these values.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } else if (index >= 0) {
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Samples before the clip's offset, left by the seek to a sync point, are dropped.
                boolean keep = info.size > 0 && info.presentationTimeUs >= fileStartUs;
                if (keep) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    pending = ByteBuffer.allocate(info.size).order(ByteOrder.nativeOrder());
                    pending.put(buffer);
                    pending.flip();
                }
                // Every dequeued buffer is released once its bytes are copied, also when it is
                // dropped.
                codec.releaseOutputBuffer(index, false);
                if (keep) {
                    return true;
                }
            }
        }
        // Reached after end of stream or after MAX_IDLE_POLLS polls with nothing kept; outputDone
        // then lets hasNext end the clip.
        outputDone = true;
        return false;
    }

    @Override
    public void reset() {
        if (codec != null) {
            codec.stop();
            codec.release();
            // A null codec makes hasNext false until the next renderClip.
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
