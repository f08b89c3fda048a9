/*
 * Builds two alternating pairs of primary and secondary tracks. Each addClip places the label on
 * the active pair. advanceTrack then switches to the other pair and shifts it so that consecutive
 * clips overlap. getClipLists returns all four lists, and getMaxDuration reads the furthest
 * secondary cursor.
 */
package app.video.timeline;

import app.timeline.range.FloatRange;
import app.timeline.range.RotationKeyframe;
import app.timeline.range.ScaleKeyframe;

import com.talvelia.videomaker.timeline.Clip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TransitionBuilder {
	private final long fadeMicros;
	private final long totalMicros;
	private final Track[] primaryTracks;
	private final Track[] secondaryTracks;

	private int activeIndex;
	private long nextStartMicros;

	public TransitionBuilder(long fadeMillis, long clipMillis) {
		this.primaryTracks = new Track[] { new Track(), new Track() };
		this.secondaryTracks = new Track[] { new Track(), new Track() };
		this.activeIndex = 0;
		this.nextStartMicros = 0;
		this.totalMicros = TimeUnit.MILLISECONDS.toMicros(clipMillis);
		this.fadeMicros = TimeUnit.MILLISECONDS.toMicros(fadeMillis);
		// Starting at half the clip time makes each clip begin fade minus half the clip time after
		// the previous one, so neighbouring clips overlap by half the clip time. For example, with
		// a 4000 ms fade and a 2000 ms clip time, clips start at 0, 3 s, 6 s and 9 s, and each
		// lasts 4 s.
		this.nextStartMicros = totalMicros / 2;
	}

	private TransitionBuilder advanceTrack(long advanceMicros) {
		this.activeIndex ^= 1;

		secondaryTracks[activeIndex].advance(
				advanceMicros - nextStartMicros);
		primaryTracks[activeIndex].advance(
				advanceMicros - nextStartMicros);

		this.nextStartMicros = totalMicros;
		return this;
	}

	public TransitionBuilder addClip(ClipLabel label) {
		float direction = activeIndex == 1 ? -5.0f : 5.0f;
		// Start of the one-second fade-out that ends with the clip.
		long fadeAt = fadeMicros - TimeUnit.SECONDS.toMicros(1);

		// Create an "entry" animation for secondary shape
		List<Clip> frames = new ArrayList<>();
		frames.add(new RotationKeyframe(0, fadeMicros, null, 0.0f, direction));
		frames.add(new ScaleKeyframe(0, fadeMicros, null, 1.0f, 0.8f));
		frames.add(new FloatRange(0, TimeUnit.SECONDS.toMicros(1), 0.0f, 1.0f));
		frames.add(new FloatRange(fadeAt, TimeUnit.SECONDS.toMicros(1), 1.0f,
				0.0f));

		secondaryTracks[activeIndex].addClip(label, fadeMicros, frames,
				false);

		frames = new ArrayList<>();

		// Only clips on the second pair get a primary opacity fade; clips on the first pair keep
		// an empty frame list.
		if (activeIndex == 1) {
			frames.add(new FloatRange(0, TimeUnit.SECONDS.toMicros(1), 0.0f,
					1.0f));
			frames.add(new FloatRange(fadeAt, TimeUnit.SECONDS.toMicros(1),
					1.0f, 0.0f));
		}

		primaryTracks[activeIndex].addClip(label, fadeMicros, frames,
				true);

		advanceTrack(fadeMicros);
		return this;
	}

	public List<ClipList> getClipLists() {
		List<ClipList> lists = new ArrayList<>();
		lists.add(primaryTracks[0].getClips());
		lists.add(primaryTracks[1].getClips());
		lists.add(secondaryTracks[0].getClips());
		lists.add(secondaryTracks[1].getClips());
		return lists;
	}

	public long getMaxDuration() {
		long maxTime = 0;

		for (Track track : secondaryTracks) {
			maxTime = Math.max(maxTime, track.getCursor());
		}

		return maxTime;
	}
}
