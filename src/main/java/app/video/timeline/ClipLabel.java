/*
 * Immutable holder for the text that TimelineClip prints in its toString.
 */
package app.video.timeline;

public class ClipLabel {
	private final String text;

	public ClipLabel(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
