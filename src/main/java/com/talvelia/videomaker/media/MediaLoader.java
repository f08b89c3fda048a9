/*
 * Builds media items from files on disk. Each loader checks that the file exists, reads its
 * metadata through MediaInfoReader and wraps the result in a TimedFile, VideoClip or ImageClip.
 * Each video or image it builds gets a crop centered in the frame with the aspect ratio given to
 * the constructor. Passing an end below zero selects the whole duration.
 */
package com.talvelia.videomaker.media;

import android.graphics.Rect;

import com.talvelia.videomaker.metadata.AudioInfo;
import com.talvelia.videomaker.metadata.MediaInfoReader;
import com.talvelia.videomaker.metadata.SizedInfo;
import com.talvelia.videomaker.metadata.VideoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaLoader {
    /**
     * Target width-to-height ratio for each crop this loader makes.
     */
    private final float cropRatio;

    public MediaLoader(float cropRatio) {
        this.cropRatio = cropRatio;
    }

    private static Rect centerCropRect(int width, int height, float ratio) {
        int w;
        int h;
        // A positive test means the target is wider than the frame, so the full width is kept and
        // the height is trimmed. For 1080x1920 and ratio 1: 1/0.5625 - 1 > 0, giving h = 1080, w =
        // 1080, top = 420. For 1920x1080 and ratio 1, the else branch gives w = 1080, h = 1080,
        // left = 420, so the Rect is (420, 0, 1500, 1080).
        if ((ratio / ((float) width / height) - 1) > 0) {
            h = Math.round(width / ratio);
            w = width;
        } else {
            w = Math.round(height * ratio);
            h = height;
        }
        final int left = (width - w) / 2;
        final int top = (height - h) / 2;
        return new Rect(left, top, w + left, h + top);
    }

    /**
     * Fails early with a FileNotFoundException carrying the path, before any metadata is read.
     */
    private static void requireFile(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
    }

    private static VideoInfo probeVideo(String path) throws IOException {
        return MediaInfoReader.readVideo(path);
    }

    /**
     * An audio file becomes a TimedFile that starts at zero and lasts the duration read from its
     * metadata; it gets no crop.
     */
    public TimedFile loadTimedFile(String path) throws IOException {
        requireFile(path);
        AudioInfo info = MediaInfoReader.readAudio(path);
        return new TimedFile(path, 0, info.getDurationUs());
    }

    public VideoClip copyClip(VideoClip original) {
        // The copy keeps the clip's start, and the -1 its duration; the crop is recomputed with
        // this loader's ratio.
        return trimClip(original, original.getStart(), -1);
    }

    public VideoClip trimClip(VideoClip clip, long start, long endMicros) {
        long end = endMicros;
        // A negative end falls back to the clip's stored duration.
        if (endMicros < 0) {
            end = clip.getDuration();
        }
        return new VideoClip(
                clip.getFilePath(),
                clip.getWidth(),
                clip.getHeight(),
                clip.getRotation(),
                centerCropRect(clip.getWidth(), clip.getHeight(), cropRatio),
                start, end);
    }

    /**
     * Unlike trimClip, this reads size, rotation and duration from the file's metadata rather than
     * from an existing clip.
     */
    public VideoClip loadVideo(String path, long start, long endMicros) throws IOException {
        requireFile(path);
        VideoInfo info = probeVideo(path);
        long end = endMicros;
        // A negative end takes the full duration reported by the metadata.
        if (endMicros < 0) {
            end = info.getDurationUs();
        }
        return new VideoClip(
                path,
                info.getWidth(),
                info.getHeight(),
                info.getRotation(),
                centerCropRect(info.getWidth(), info.getHeight(), cropRatio),
                start, end);
    }

    public ImageClip loadImage(String path) throws IOException {
        requireFile(path);
        SizedInfo info = MediaInfoReader.readImage(path);
        return new ImageClip(
                path,
                info.getWidth(),
                info.getHeight(),
                info.getRotation(),
                centerCropRect(info.getWidth(), info.getHeight(), cropRatio));
    }

    /**
     * Starts at zero, and the -1 selects the probed duration.
     */
    public VideoClip loadVideoAll(String path) throws IOException {
        return loadVideo(path, 0, -1);
    }
}
