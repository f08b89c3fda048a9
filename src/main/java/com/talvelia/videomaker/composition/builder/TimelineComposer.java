/*
 * Lays out a composition from configured pieces: an optional front clip, a list of images and
 * videos, an optional end clip, an overlay image, an outro item and an audio file. The setters
 * fill the fields. compose then picks, from the target length, which of the two clips to keep and
 * how long each image lasts. composeSection writes the front clip, as many list items as fit and
 * the end clip into the sink. It then adds the overlay and outro as extra tracks and loops the
 * audio over the full length. Times are in microseconds.
 */
package com.talvelia.videomaker.composition.builder;

import com.talvelia.videomaker.composition.CompositionSink;
import com.talvelia.videomaker.timeline2.TrackGroupList;
import com.talvelia.videomaker.timeline2.TrackList;
import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.ImageItem;
import com.talvelia.videomaker.media.MediaList;
import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.media.TimedFileItem;
import com.talvelia.videomaker.media.VideoClip;
import com.talvelia.videomaker.media.VideoItem;
import com.talvelia.videomaker.media.VisualMedia;
import com.talvelia.videomaker.project.TrackSet;

import java.util.concurrent.TimeUnit;

public class TimelineComposer {

    private MediaList items = new MediaList();
    private TimedFileItem trailer;
    private VideoClip firstClip;
    private VideoClip secondClip;
    private ImageClip overlay;
    private TimedFile audio;

    /**
     * Integer mean that rounds down, returning 0 for no items instead of dividing by zero; for
     * example 5,000,001 over 4 gives 1,250,000.
     */
    private static long averageDuration(long total, int count) {
        if (count > 0) {
            return total / count;
        }
        return 0;
    }

    /**
     * An unset clip counts as zero length, so the duration sums need no null checks.
     */
    private static long durationOf(VideoItem clip) {
        return (clip != null) ? clip.getDuration() : 0;
    }

    /**
     * Appends list items in order while each still ends at or before endTime, measured against the
     * sink's elapsed time. The first item that would overrun stops the whole fill, so later,
     * shorter items are never tried. Items that are neither VideoClip nor ImageClip are passed
     * over and do not change the zoom alternation.
     */
    private static void fillUntil(CompositionSink<TrackList> sink, Iterable<CroppedMedia> mediaList, long endTime, long imageDur) {
        int i = 0;
        for (CroppedMedia item : mediaList) {
            if (item instanceof VideoClip) {
                VideoClip element = (VideoClip) item;
                long videoDur = element.getDuration();
                if (sink.getElapsed() + videoDur <= endTime) {
                    sink.addItem(element, videoDur);
                } else {
                    break;
                }
            } else if (item instanceof ImageClip) {
                if (sink.getElapsed() + imageDur <= endTime) {
                    float startSize, endSize;
                    // i flips only on images, so images alternate regardless of videos between
                    // them: the first zooms 1.1 to 1, the second 1 to 1.1, the third 1.1 to 1
                    // again.
                    if (i != 0) {
                        startSize = 1;
                        endSize = 1.1f;
                    } else {
                        startSize = 1.1f;
                        endSize = 1;
                    }
                    sink.addAnimatedClip((ImageClip) item, imageDur, startSize, endSize);
                    i ^= 1;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Counts ImageItem entries only; callers multiply this by a per-image duration.
     */
    private static int countImages(Iterable<CroppedMedia> mediaList) {
        int result = 0;
        for (VisualMedia item : mediaList) {
            if (item instanceof ImageItem) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * Sums VideoItem durations only; images add nothing, and an empty list gives 0.
     */
    private static long sumDurations(Iterable<CroppedMedia> mediaList) {
        long result = 0;
        for (VisualMedia item : mediaList) {
            if (item instanceof VideoItem) {
                result += ((VideoItem) item).getDuration();
            }
        }
        return result;
    }

    /**
     * Takes the image duration in milliseconds but returns microseconds. For example, no clips, 2
     * images at 1500 ms and 4,000,000 of video give 7,000,000.
     */
    public long estimateDuration(long imageDurationMs) {
        return durationOf(this.firstClip) + durationOf(this.secondClip) + sumDurations(this.items) + countImages(this.items) * TimeUnit.MILLISECONDS.toMicros(imageDurationMs);
    }

    /**
     * The cases run from most to least room. Example with a 3 s front clip, a 2 s end clip, 10 s
     * of video, 4 images, 1000 ms target and 3000 ms maximum: a 30 s target fits everything at 3 s
     * per image (27 s). A 20 s target keeps both clips and gives (15 - 10) / 4 = 1.25 s per image.
     * A 15 s target drops both clips and gives 1.25 s. An 18 s target keeps only the front clip
     * and gives 1.25 s.
     */
    public TrackSet compose(CompositionSink<TrackList> sink, long targetDurationSeconds, long imageDurationMs, long maxImageDurationMs) {
        final long imageDurTarget = TimeUnit.MILLISECONDS.toMicros(imageDurationMs);
        final long imageDurMax = TimeUnit.MILLISECONDS.toMicros(maxImageDurationMs);
        long imageDur = imageDurTarget;

        final long frontDur = durationOf(this.firstClip);
        final long endDur = durationOf(this.secondClip);
        final long videoDur = sumDurations(this.items);
        final int imageCount = countImages(this.items);

        VideoClip frontClip;
        VideoClip endClip;
        TimedFileItem outroItem;
        // A zero target means no limit: the target becomes the length at the maximum image
        // duration, so the first case below is always taken.
        long targetDuration = (targetDurationSeconds == 0) ? frontDur + endDur + videoDur + imageCount * imageDurMax : TimeUnit.SECONDS.toMicros(targetDurationSeconds);
        long compositionDuration;

        if (frontDur + endDur + videoDur + imageCount * imageDurMax <= targetDuration) {
            // Everything fits with the maximum image duration
            frontClip = this.firstClip;
            endClip = this.secondClip;
            outroItem = this.trailer;
            imageDur = imageDurMax;
            // compositionDuration is the span left for the list items between the two clips;
            // fillUntil measures it from the end of the front clip.
            compositionDuration = targetDuration - frontDur - endDur;
        } else if (frontDur + endDur + videoDur + imageCount * imageDurTarget <= targetDuration) {
            // Everything fits, so spread the remaining time over the images
            compositionDuration = targetDuration - frontDur - endDur;
            imageDur = averageDuration(compositionDuration - videoDur, imageCount);
            frontClip = this.firstClip;
            endClip = this.secondClip;
            outroItem = this.trailer;
        } else if (frontDur + videoDur + imageCount * imageDurTarget > targetDuration) {
            // Drop both clips and shorten the images if the videos leave room for them
            if (videoDur + imageCount * imageDurTarget <= targetDuration) {
                // If even the videos plus target-length images exceed the target, imageDur stays
                // at the target length and fillUntil simply stops adding items once the target
                // would be passed.
                imageDur = averageDuration(targetDuration - videoDur, imageCount);
            }
            frontClip = null;
            endClip = null;
            outroItem = this.trailer;
            compositionDuration = targetDuration;
        } else {
            // Keep only the front clip and spread the remaining time over the images
            compositionDuration = targetDuration - frontDur;
            imageDur = averageDuration(compositionDuration - videoDur, imageCount);
            frontClip = this.firstClip;
            endClip = null;
            outroItem = this.trailer;
        }

        return this.composeSection(sink, imageDur, compositionDuration, frontClip, endClip, outroItem);
    }

    /**
     * Assumes the sink starts empty: the fill end time and the overlay start are computed from
     * zero, not from the sink's current elapsed time.
     */
    private TrackSet composeSection(CompositionSink<TrackList> sink, long imageDur, long targetDuration, VideoClip frontClip, VideoClip endClip, TimedFileItem outroItem) {
        long headDuration;
        if (frontClip != null) {
            headDuration = frontClip.getDuration();
            sink.addItem(frontClip, headDuration);
        } else {
            headDuration = 0;
        }

        fillUntil(sink, this.items, headDuration + targetDuration, imageDur);
        // Length of the filled section alone, without the front clip, so the overlay covers only
        // that section.
        long overlayDuration = sink.getElapsed() - headDuration;
        if (endClip != null) {
            sink.addItem(endClip, endClip.getDuration());
        }

        // Total length including both clips; the audio is sized to this.
        long compositionDuration = sink.getElapsed();
        TrackList items = sink.build();

        if (this.overlay != null) {
            TrackBuilder overlay = new TrackBuilder();
            // Offsetting by the front clip places the overlay exactly over the filled section, so
            // neither the front clip nor the end clip is covered.
            overlay.advance(headDuration);
            overlay.addImage(this.overlay, overlayDuration);
            items.addList(overlay.getClips());
        }

        if (outroItem != null) {
            // A new builder with no offset, so the outro starts at time zero and runs for its own
            // full duration.
            TrackBuilder outro = new TrackBuilder();
            outro.addAnimation(outroItem, outroItem.getDuration());
            items.addList(outro.getClips());
        }

        TrackGroupList tracks = new TrackGroupList();
        if (this.audio != null) {
            // Add main audio track
            AudioTrackBuilder builder = new AudioTrackBuilder();
            // Repeats the audio file back to back until no more than 500 ms remains. For example,
            // a 70 s composition with a 30 s file gives clips of 30, 30 and 10 s; a 30.4 s
            // composition gives one 30 s clip and leaves 0.4 s without audio. The do-while always
            // adds at least one clip, of length 0 when the composition is empty.
            do {
                long audioDuration = Math.min(compositionDuration, this.audio.getDuration());
                builder.appendClip(this.audio, audioDuration);
                compositionDuration -= audioDuration;
            } while (compositionDuration > TimeUnit.MILLISECONDS.toMicros(500));
            // Fade out over the final 2 s of the last audio clip.
            builder.fadeOutLast(TimeUnit.SECONDS.toMicros(2));
            tracks.addList(builder.getClips());
        }

        // The visual tracks and the audio group are returned together; without audio the group is
        // empty.
        return new TrackSet(items, tracks);
    }

    public TimelineComposer setAudio(TimedFile audio) {
        this.audio = audio;
        return this;
    }

    public TimelineComposer setOverlay(ImageClip overlay) {
        this.overlay = overlay;
        return this;
    }

    public TimelineComposer setTrailer(TimedFileItem trailer) {
        this.trailer = trailer;
        return this;
    }

    public TimelineComposer setFirstClip(VideoClip frontVideo) {
        this.firstClip = frontVideo;
        return this;
    }

    public TimelineComposer setSecondClip(VideoClip backVideo) {
        this.secondClip = backVideo;
        return this;
    }

    /**
     * Copies each item into this composer's own list, so repeated calls append rather than
     * replace.
     */
    public TimelineComposer addItems(Iterable<CroppedMedia> mediaList) {
        for (CroppedMedia item : mediaList) {
            this.items.add(item);
        }
        return this;
    }
}
