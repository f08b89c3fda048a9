/*
 * Lays clips end to end on a timeline. The cursor marks where the next clip starts, addClip places
 * a clip there and moves the cursor past it, and advance inserts a gap.
 */
package app.video.timeline;

import com.talvelia.videomaker.timeline.Clip;

public class Track {
	private final ClipList clips;
	private long cursor;

	public Track() {
		this.clips = new ClipList();
		this.cursor = 0;
	}

	public ClipList getClips() {
		return clips;
	}

	public Track advance(long micros) {
		this.cursor += micros;
		return this;
	}

	public Track addClip(ClipLabel label, long duration, Iterable<Clip> frames, boolean isBlurred) {
		clips.add(new TimelineClip(label, cursor, duration, frames, isBlurred));
		advance(duration);
		return this;
	}

	public long getCursor() {
		return cursor;
	}
}
