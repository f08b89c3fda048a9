/*
 * Immutable clip on a track, made of a label, a start time and a duration, the keyframe items that
 * animate it, and a blur flag. Track creates these with its current cursor as the start.
 */
package app.video.timeline;

import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.Track;

public class TimelineClip implements Track {
	private final ClipLabel label;
	private final long startTime;
	private final Iterable<Clip> frames;
	private final boolean blurred;

	private final long duration;

	public TimelineClip(ClipLabel label, long startTime, long duration,
			Iterable<Clip> frames, boolean blurred) {
		this.label = label;
		this.startTime = startTime;
		this.duration = duration;
		this.frames = frames;
		this.blurred = blurred;
	}

	@Override
	public long getStart() {
		return startTime;
	}

	public boolean isBlurred() {
		return blurred;
	}

	@Override
	public Iterable<Clip> getItems() {
		return frames;
	}

	public ClipLabel getLabel() {
		return label;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		// Prints the span as start and end, where end is start plus duration; start 500 and
		// duration 2000 gives "[ 500 - 2500 ] ".
		return "[ " + startTime + " - " + (startTime + duration) + " ] "
				+ (blurred ? "[blur] " : "") + label.getText();
	}
}
