package com.talvelia.videomaker.decode;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;

public class MediaCodecUtil {

    /**
     * Rounds up to a multiple of 16: 1080 becomes 1088, and 1920 stays 1920.
     */
    protected static int roundUpTo16(int size) {
        return (int) (16 * Math.ceil(size / 16.));
    }

    /**
     * Returns the first track whose mime type starts with the prefix, or -1 when none does.
     */
    protected static int findTrack(MediaExtractor extractor, String type) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits 10 ms at a time for an input buffer, running drainOutput between tries so one frees
     * up.
     */
    protected static int dequeueInputBuffer(MediaCodec codec, Runnable drainOutput) {
        int index;
        while ((index = codec.dequeueInputBuffer(10000L)) < 0) {
            drainOutput.run();
        }
        return index;
    }

    protected static MediaCodec createDecoder(MediaFormat format) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop a decoder is chosen for the full format. A null answer or a
            // RuntimeException falls back to the default decoder for the mime type.
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            try {
                String codecName = codecList.findDecoderForFormat(format);
                if (codecName != null) {
                    return MediaCodec.createByCodecName(codecName);
                }
            } catch (RuntimeException ex) {
                // fall back to the default decoder for the mime type
            }
        }
        return MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
    }

    protected static MediaFormat selectTrackFormat(MediaExtractor extractor, String type) throws IOException {
        int trackIndex = findTrack(extractor, type);
        if (trackIndex == -1) {
            throw new IOException("No " + type + "* track");
        }
        // Selecting the track makes later sample reads come from it. Only this one track is
        // selected here.
        extractor.selectTrack(trackIndex);
        return extractor.getTrackFormat(trackIndex);
    }
}
