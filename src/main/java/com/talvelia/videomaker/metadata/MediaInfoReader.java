package com.talvelia.videomaker.metadata;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Helper for extracting media file info.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaInfoReader {

    /**
     * Returns the format of the first track whose MIME type starts with type, for example
     * "audio/". The extractor is released on every path. Throws IOException when no track matches.
     */
    private static MediaFormat findTrack(String path, String type)
        throws IOException {
        MediaExtractor extractor = new android.media.MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            extractor.release();
            throw e;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith(type)) {
                extractor.release();
                return format;
            }
        }
        extractor.release();
        throw new IOException("No track for " + type);
    }

    /**
     * A RuntimeException from setDataSource releases the retriever and is wrapped so that callers
     * handle only IOException.
     */
    private static MediaMetadataRetriever openRetriever(String path)
        throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            retriever.release();
            throw new IOException(e);
        }
        return retriever;
    }

    /**
     * Constructs a metadata object for an audio file.
     * @param filePath The audio file path.
     * @return The sized audio info.
     * @throws IOException On error.
     */
    public static AudioInfo readAudio(String filePath) throws IOException {
    	// Missing keys leave duration, sample rate or channel count at 0. Width, height and
    	// rotation are always 0 here.
    	MediaFormat format = findTrack(filePath, "audio/");
    	long durationUs = 0;
    	if (format.containsKey(MediaFormat.KEY_DURATION)) {
    		durationUs = format.getLong(MediaFormat.KEY_DURATION);
    	}
    	int sampleRate = 0;
    	if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
    		sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    	}
    	int channelCount = 0;
    	if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
    		channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    	}
    	return new Info(
    		durationUs, 0, 0, 0.0f, sampleRate, channelCount
    	);
    }

    /**
     * Constructs a metadata object for an image file. The rotation
     * is read from the EXIF tags of JPEG files.
     * @param filePath The image path.
     * @return The sized image.
     * @throws IOException On error.
     */
    public static SizedInfo readImage(String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // get the image width/height without loading
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // check decoder result
        int width = options.outWidth;
        int height = options.outHeight;
        // Zero in either dimension is rejected as unreadable.
        if (width == 0 || height == 0) {
            throw new IOException("Invalid image width/height");
        }
        // no rotation for non-JPEG files
        float rotation = 0;
        // The extension match is case-sensitive, so "photo.JPG" keeps rotation 0.
        if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") ||
            filePath.endsWith(".jpe") || filePath.endsWith(".jif") ||
            filePath.endsWith(".jfif") || filePath.endsWith(".jfi")) {
            // get the rotation for JPEG files
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            );
            // Only the three plain rotations are mapped; flipped or transposed orientations stay
            // at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        }
    	return new Info(0, width, height, rotation, 0, 0);
    }

    /**
     * Constructs a metadata object for a video file. Requires
     * API level 17+ to parse metadata.
     * @param filePath The video path.
     * @return The sized video metadata.
     * @throws IOException On error parsing metadata.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static VideoInfo readVideo(String filePath) throws IOException {
        return readVideoMetadata(filePath);
    }

    /**
     * Reads video metadata from the file path.
     * @throws IOException On error opening the file.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static VideoInfo readVideoMetadata(String filePath)
        throws IOException {
        MediaMetadataRetriever retriever = openRetriever(filePath);
        // A missing or malformed value (a file with no video track or no rotation tag) is
        // reported as IOException, and the retriever is released on every path.
        try {
            // Metadata duration is in milliseconds, so "12345" becomes 12,345,000 usec.
            long durationUs = TimeUnit.MILLISECONDS.toMicros(
                Long.parseLong(
                    retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION
                    )
                )
            );
            int width = Integer.parseInt(
                retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                )
            );
            int height = Integer.parseInt(
                retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                )
            );
            float rotation = Float.parseFloat(
                retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                )
            );
            return new Info(durationUs, width, height, rotation, 0, 0);
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            retriever.release();
        }
    }

    /**
     * Internal info container.
     */
    static class Info implements VideoInfo, AudioInfo, SizedInfo {

        /** Sized metadata. */
        private final long durationUs;
        private final int height;
        private final int width;
        private final float rotation;
        private final int sampleRate;
        private final int channelCount;

        /**
         * Constructs a container for info.
         */
        Info(long durationUs, int width, int height, float rotation,
        	int sampleRate, int channelCount) {
            // One container backs all three interfaces; fields a reader does not fill are 0.
            this.durationUs = durationUs;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }

        /**
         * VideoInfo
         */
        @Override
        public long getDurationUs() {
           return durationUs;
        }

        /**
         * VideoInfo.
         */
       @Override
       public float getRotation() {
            return rotation;
        }

       /**
        * VideoInfo.
        */
        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
        	return width;
        }

        @Override
        public int getSampleRate() {
        	return sampleRate;
        }

        @Override
        public int getChannelCount() {
        	return channelCount;
        }
    }
}
