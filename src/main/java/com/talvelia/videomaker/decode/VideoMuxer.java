package com.talvelia.videomaker.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.talvelia.videomaker.timeline.TimedList;
import com.talvelia.videomaker.timeline.Track;
import com.talvelia.videomaker.timeline2.AudioClipList;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Encodes the video tracks and the audio clips and writes both into one MPEG-4 file. The audio is
 * encoded first and its packets kept, so the muxer starts only once both track formats are known;
 * the video packets are written as they come. Without audio the file has the video track alone.
 */
public class VideoMuxer<I extends Track, T extends TimedList<I>> {

    /** Share of the progress taken by the audio pass when there is audio. */
    private static final float AUDIO_SHARE = 0.1f;

    private final VideoTrackEncoder video;
    private final AudioTrackEncoder audio = new AudioTrackEncoder();
    private final List<MediaCodec.BufferInfo> audioInfos = new ArrayList<>();
    private final List<ByteBuffer> audioPackets = new ArrayList<>();
    private MediaMuxer muxer;
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private boolean started;
    private volatile boolean hasAudio;
    private volatile boolean cancelled;
    private volatile boolean done;

    public VideoMuxer(int width, int height, int frameRate, int bitRate, RendererFactory<I> factory) {
        video = new VideoTrackEncoder(width, height, frameRate, bitRate, factory);
    }

    public float getProgress() {
        if (done) {
            return 1;
        }
        float videoProgress = fraction(video.getProgress());
        if (!hasAudio) {
            return videoProgress;
        }
        return Math.min(1, AUDIO_SHARE * fraction(audio.getProgress()) + (1 - AUDIO_SHARE) * videoProgress);
    }

    /** 0 before an encoder has its duration (0/0), at most 1. */
    private static float fraction(float progress) {
        return progress >= 0 ? Math.min(progress, 1) : 0;
    }

    public void cancel() {
        cancelled = true;
        audio.stop();
        video.cancelAll();
    }

    public void mux(String path, Iterable<T> videoTracks, int sampleRate, int channelCount,
            AudioClipList audioClips) throws IOException {
        cancelled = false;
        done = false;
        started = false;
        audioFormat = null;
        audioInfos.clear();
        audioPackets.clear();
        hasAudio = audioClips != null;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            if (hasAudio) {
                audio.encode(sampleRate, channelCount, audioClips);
            }
            if (!cancelled) {
                video.encode(videoTracks);
            }
            done = !cancelled;
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e) {
            // After cancel() the encoders may stop with errors of their own; the caller checks
            // its cancel flag.
            if (!cancelled) {
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
        } finally {
            try {
                if (started) {
                    muxer.stop();
                }
            } finally {
                muxer.release();
            }
        }
    }

    /** Adds the tracks and starts the muxer when the video format is known; writes kept audio. */
    private void startMuxer(MediaFormat videoFormat) {
        videoTrack = muxer.addTrack(videoFormat);
        int audioTrack = audioFormat != null ? muxer.addTrack(audioFormat) : -1;
        muxer.start();
        started = true;
        for (int i = 0; i < audioPackets.size(); i++) {
            muxer.writeSampleData(audioTrack, audioPackets.get(i), audioInfos.get(i));
        }
        audioPackets.clear();
        audioInfos.clear();
    }

    private class TrackWriter extends OutputDrainer<Boolean> {
        @Override
        protected void onFormatChanged(MediaFormat newFormat, Boolean isVideo) {
            if (isVideo) {
                startMuxer(newFormat);
            } else {
                audioFormat = newFormat;
            }
        }

        @Override
        protected void onBufferReceived(ByteBuffer outputBuffer, MediaCodec.BufferInfo info, Boolean isVideo) {
            if (isVideo) {
                muxer.writeSampleData(videoTrack, outputBuffer, info);
            } else {
                ByteBuffer packet = ByteBuffer.allocate(info.size);
                packet.put(outputBuffer);
                packet.flip();
                MediaCodec.BufferInfo kept = new MediaCodec.BufferInfo();
                kept.set(0, info.size, info.presentationTimeUs, info.flags);
                audioPackets.add(packet);
                audioInfos.add(kept);
            }
        }
    }

    private class VideoTrackEncoder extends VideoEncoder<I, T> {
        private final TrackWriter writer = new TrackWriter();

        VideoTrackEncoder(int width, int height, int frameRate, int bitRate, RendererFactory<I> factory) {
            super(width, height, frameRate, bitRate, factory);
        }

        @Override
        protected void drainEncoder(MediaCodec codec, boolean endOfStream) {
            writer.drainCodec(codec, endOfStream, true);
        }
    }

    private class AudioTrackEncoder extends AudioEncoder {
        private final TrackWriter writer = new TrackWriter();

        @Override
        protected void drainEncoder(MediaCodec codec, boolean endOfStream) {
            writer.drainCodec(codec, endOfStream, false);
        }
    }
}
