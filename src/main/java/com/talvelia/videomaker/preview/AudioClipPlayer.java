package com.talvelia.videomaker.preview;

import android.media.MediaPlayer;

import com.talvelia.videomaker.decode.ClipSource;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.WeightedClips;
import com.talvelia.videomaker.traits.VolumeFade;

/**
 * Plays an audio clip of the timeline, such as the song.
 */
public class AudioClipPlayer implements Player<ClipSource> {

	/** The main MediaPlayer. */
	private final MediaPlayer mediaPlayer;

	/**
	 * Constructs a new AudioClipPlayer.
	 */
	public AudioClipPlayer() {
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * Starts playback once prepared, after seeking to the start position.
	 */
	private class PrepareListener implements MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnPreparedListener {

		private final int startMs;

		public PrepareListener(int startMs) {
			this.startMs = startMs;
		}

		/**
		 * Player is prepared, seek to the initial item position.
		 */
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// A seek defers start until onSeekComplete; at 0, playback starts right away.
			if (startMs != 0) {
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.seekTo(startMs);
			} else {
				onSeekComplete(mediaPlayer);
			}
		}

		/**
		 * Seek complete, start the playback.
		 */
		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {
			// Volume is reset to full at start; play lowers it for VolumeFade clips.
			mediaPlayer.setVolume(1.0f, 1.0f);
			mediaPlayer.start();
		}
	}

	/**
	 * Configures the media player with item parameters.
	 */
    @Override
    public void prepare(ClipSource item) {
        try {
            // A MediaPlayer takes setDataSource only once, so prepare runs once per instance.
            mediaPlayer.setDataSource(item.getSource().getFilePath());
            // The start position is always 0 here, so no seek is made.
            mediaPlayer.setOnPreparedListener(new PrepareListener(0));
            mediaPlayer.prepareAsync();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
	public void play(WeightedClips overlaps) {
		for (int i = 0; i < overlaps.getCount(); i++) {
			Clip clip = overlaps.getClip(i);
			float weight = overlaps.getWeight(i);
			// Example: weight 0.25 gives volume 0.75 on both channels.
			if (clip instanceof VolumeFade) {
				// main audio fading
				mediaPlayer.setVolume(1.0f - weight, 1.0f - weight);
			}
		}
	}

    @Override
    public void stop() {
        // A released MediaPlayer cannot be reused, so this player is done after stop.
        mediaPlayer.release();
    }

    /**
     * Rethrows any exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
