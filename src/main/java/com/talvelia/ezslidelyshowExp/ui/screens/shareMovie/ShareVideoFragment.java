/*
 * Share-screen UI: a VideoView with a play button, seek bar and duration label, a privacy toggle,
 * and optional Facebook, Messenger and other-share buttons that call ShareVideoCallbacks. Each
 * click listener and each lifecycle call carries an integer id that onChildClick switches on.
 * onResume sends 10 to load the video, onPause sends 8 to release the player, and preparation
 * sends 3 to report playback. PlayerController keeps the seek bar, play button and VideoView in
 * step, and starts playback once on the first seek to 0, tracked by playedOnce.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.shareMovie;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.FontFace;
import com.talvelia.ezslidelyshowExp.ui.custom.PlaybackController;
import app.ui.BaseFragment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ShareVideoFragment extends BaseFragment<ShareVideoFragment.ShareVideoCallbacks> {

	/**
	 * A single controller is kept for the fragment's whole life; onViewReady attaches the current
	 * views to it.
	 */
	private final PlayerController playerController = new PlayerController();

	/**
	 * Set when onSeekComplete first starts playback by itself, and saved, so a recreated screen
	 * does not start playing again on its own.
	 */
	private boolean playedOnce;

	private static void setupFacebookButton(AssetManager assetManager, ShareButton fbShareButton, Uri shareUrl) {
		// Button Type face
		int fontFaceId = FontFace.RobotoRegular.ordinal();
		fbShareButton.setTypeface(Typeface.createFromAsset(assetManager, FontFace.values()[fontFaceId].getAssetPath()));
		// Build content
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
		// The button shares the page link from getShareUri; the video file is not attached.
		builder.setContentUrl(shareUrl);
		fbShareButton.setShareContent(builder.build());
	}

	private static void updatePrivacyLabel(View root, boolean isPublic) {
		TextView view = root.findViewById(R.id.btnPrivacyContent);
		int imageId;
		if (isPublic) {
			view.setText(R.string.btnPublic);
			imageId = R.drawable.share_public;
		} else {
			view.setText(R.string.btnPrivate);
			imageId = R.drawable.share_private;
		}
		view.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing on pause stops playback; onResume sets the path again so the video is prepared
		// afresh.
		dispatchClick(8);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Id 10 sets the video path, which makes the VideoView prepare the file and in turn call
		// PlayerController.onPrepared.
		dispatchClick(10);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share_video, container, false);
	}

	@Override
	protected void onViewReady(View view, Bundle savedInstanceState, ShareVideoCallbacks hostActivity) {
		// The video area and the play button both toggle playback through id 9.
		view.findViewById(R.id.player_layout).setOnClickListener(new ViewClickListener(9));

		view.findViewById(R.id.play_button).setOnClickListener(new ViewClickListener(9));

		view.findViewById(R.id.btnPrivacy).setOnClickListener(new ViewClickListener(7));

		VideoView videoView = view.findViewById(R.id.video_view);
		playerController.attachVideoView(videoView);
		videoView.setOnErrorListener(new ErrorListener());

		SeekBar seekBar = view.findViewById(R.id.seek_bar);
		playerController.attachSeekBar(seekBar);

		//get button if it's on screen
		ShareButton fbShareButton = view.findViewById(R.id.btnShareOnFacebook);
		if (null != fbShareButton) {
			fbShareButton.setOnClickListener(new ViewClickListener(1));
			setupFacebookButton(view.getContext().getAssets(), fbShareButton, hostActivity.getShareUri());
		}

		View messengerShareButton = view.findViewById(R.id.btnFacebookMessengerShare);
		if (null != messengerShareButton) {
			messengerShareButton.setOnClickListener(new ViewClickListener(6));
		}

		if (null != view.findViewById(R.id.btnShareOnOther))
			view.findViewById(R.id.btnShareOnOther).setOnClickListener(new ViewClickListener(2));

		// Shows the current flag at start; case 7 runs it again after each toggle.
		updatePrivacyLabel(view, hostActivity.isPublic());

		if (savedInstanceState != null) {
			// Without saved state playedOnce stays false, so the first prepared seek to 0 starts
			// playback.
			playedOnce = savedInstanceState.getBoolean("playedOnce", false);
		}
	}

	@Override
	protected void onChildClick(ShareVideoCallbacks hostActivity, int childId, View view) {
		switch (childId) {
			case 9:
				// Toggles the controller's playing state; onPlayingChanged then starts or pauses
				// the video and shows or hides the play button.
				playerController.togglePlayback();
				break;

			// Loads the path from the host each time, so a released player is rebuilt on every
			// resume.
			case 10:
				((VideoView) view.findViewById(R.id.video_view)).setVideoPath(hostActivity.getVideoPath());
				break;

			case 1:
				hostActivity.onFacebookShare();
				break;

			case 2:
				hostActivity.onOtherShare();
				break;

			case 6:
				hostActivity.onMessengerShare();
				break;

			case 7:
				hostActivity.onPrivacyToggle();
				// The host flips its flag first, so this relabel shows the new value.
				updatePrivacyLabel(view, hostActivity.isPublic());
				break;

			case 8:
				playerController.release();
				break;

			case 3:
				hostActivity.onPlayed();
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written before super so it is in the bundle with the rest of the saved state.
		outState.putBoolean("playedOnce", playedOnce);
		super.onSaveInstanceState(outState);
	}

	public interface ShareVideoCallbacks {
		void onPlayed();

		String getVideoPath();

		Uri getShareUri();

		void onFacebookShare();

		void onPrivacyToggle();

		void onMessengerShare();

		void onOtherShare();

		boolean isPublic();
	}

	/**
	 * A new instance is made in each onViewReady, so its flag is per view.
	 */
	private static class ErrorListener implements MediaPlayer.OnErrorListener {

		boolean errorHandled = false;

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// The first error returns false, which leaves it to VideoView's own error handling.
			// Any later error returns true and counts as handled.
			boolean result = errorHandled;
			errorHandled = true;
			return result;
		}
	}

	private class PlayerController extends PlaybackController implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {

		private SeekBar seekBar;
		private VideoView videoView;

		/**
		 * A missing view, or an IllegalStateException from the player, gives position 0.
		 */
		@Override
		protected int getPosition() {
			if (null != videoView) {
				try {
					return videoView.getCurrentPosition();
				} catch (IllegalStateException ex) {
					return 0;
				}
			}
			return 0;
		}

		/**
		 * Only the final position matters: user drags are applied in onStopTrackingTouch, and
		 * code-driven progress comes from onPositionUpdated.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// ignored
		}

		@Override
		protected void onPositionUpdated(int position) {
			if (null != seekBar) {
				seekBar.setProgress(position);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Touching the seek bar sets playing to true, which hides the play button and starts
			// the video. The dragged position is applied only when the finger lifts.
			setPlaying(true);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Uses the bar's last progress, which is in milliseconds because setMax was given the
			// duration.
			seekTo(seekBar.getProgress());
		}

		void attachSeekBar(SeekBar seekBar) {
			this.seekBar = seekBar;
			seekBar.setOnSeekBarChangeListener(this);
		}

		void attachVideoView(VideoView videoView) {
			this.videoView = videoView;
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
		}

		@Override
		protected void onPlayingChanged(boolean playing) {
			setViewVisibility(R.id.play_button, playing ? View.INVISIBLE : View.VISIBLE);
			if (null != videoView) {
				if (playing) {
					videoView.start();
				} else {
					videoView.pause();
				}
			}
		}

		@Override
		protected void onReleased() {
			if (null != videoView) {
				videoView.stopPlayback();
			}
		}

		@Override
		protected void onDurationKnown(int duration) {
			if (null != seekBar) {
				seekBar.setMax(duration);
			}
			// Seeking to 0 after preparation triggers onSeekComplete at position 0, where the
			// first start happens.
			seekTo(0);
			// Duration
			int seconds = Math.round(duration / 1000.0f);
			long minutes = TimeUnit.SECONDS.toMinutes(seconds);
			String str = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds - TimeUnit.MINUTES.toSeconds(minutes));
			setText(R.id.video_duration, str);
		}

		@Override
		public void seekTo(int position) {
			super.seekTo(position);
			if (null != videoView) {
				videoView.seekTo(position);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// After playback ends the play button shows again and the video rewinds, so the next
			// toggle starts from the beginning.
			setPlaying(false);
			seekTo(0);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The seek listener is set on the prepared player itself, as the MediaPlayer is only
			// reachable here.
			mp.setOnSeekCompleteListener(this);
			onPrepared(mp.getDuration());
			// Id 3 makes the host log a play event on each preparation, including after every
			// resume.
			dispatchClick(3);
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			onSeekComplete();
			// Starts playback only once: on the first seek to 0 after preparation, and only if no
			// earlier auto-start was recorded. Later seeks to 0, from completion or from the user,
			// leave it paused.
			if (!playedOnce && mp.getCurrentPosition() == 0) {
				playedOnce = true;
				togglePlayback();
			}
		}
	}
}
