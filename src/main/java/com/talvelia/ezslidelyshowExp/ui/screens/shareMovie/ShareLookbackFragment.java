/*
 * Plays the host's video in a VideoView with a replay button; the host is reached through
 * LookbackCallbacks. Playback starts by itself once prepared. Tapping the video pauses it and
 * shows replay; replay starts it again and hides the button. On completion the player rewinds to 0
 * and shows replay. The position taken on pause is saved in the instance state and sought to again
 * after recreation.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.shareMovie;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.talvelia.ezslidelyshowExp.R;
import app.ui.BaseFragment;

public class ShareLookbackFragment extends BaseFragment<ShareLookbackFragment.LookbackCallbacks> implements View.OnClickListener {

	/**
	 * Playback position in milliseconds, taken in onPause so that onSaveInstanceState can store
	 * it; it stays 0 until the first pause.
	 */
	private int savedPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share_lb, container, false);
	}

	@Override
	protected void onViewReady(View view, Bundle savedInstanceState, LookbackCallbacks hostActivity) {
		VideoView videoView = view.findViewById(R.id.videoHolder);
		// setVideoPath comes after the listeners are set, so the prepared listener is in place
		// before the file is prepared.
		videoView.setOnCompletionListener(new CompletionListener());
		videoView.setOnPreparedListener(new PreparedListener());
		videoView.setVideoPath(hostActivity.getVideoPath());
		view.findViewById(R.id.video_layout).setOnClickListener(this);
		view.findViewById(R.id.replayBtn).setOnClickListener(this);
		view.findViewById(R.id.btnShareOnOther).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int visibility;
		switch(view.getId()) {
			// A tap anywhere on the video pauses it, and replay then resumes from that point
			// rather than from 0, unless completion has already rewound it.
			case R.id.video_layout:
				((VideoView) findChild(R.id.videoHolder)).pause();
				visibility = View.VISIBLE;
				break;

			case R.id.btnShareOnOther:
				((LookbackCallbacks) getHostActivity()).onShareClicked();
				return;

			case R.id.replayBtn:
				((VideoView) findChild(R.id.videoHolder)).start();
				visibility = View.INVISIBLE;
				break;

			default:
				return;
		}
		setViewVisibility(R.id.replayBtn, visibility);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The replay button is shown even when no video view is found, so on return the screen
		// looks paused.
		View view = findChild(R.id.videoHolder);
		if (null != view) {
			VideoView videoView = (VideoView) view;
			videoView.pause();
			savedPosition = videoView.getCurrentPosition();
		}
		setViewVisibility(R.id.replayBtn, View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SVF_VIDEO_POSITION", savedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Runs after onCreateView, so the video view exists and can seek to the position saved
			// before recreation.
			VideoView videoView = (VideoView) findChild(R.id.videoHolder);
			videoView.seekTo(savedInstanceState.getInt("SVF_VIDEO_POSITION"));
		}
	}

	private class CompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinding here makes the next replay tap start from the beginning.
			mp.seekTo(0);
			setViewVisibility(R.id.replayBtn, View.VISIBLE);
		}
	}

	private class PreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The host callback is skipped when no host is attached, but the video still starts.
			if(null != getHostActivity()) {
				((LookbackCallbacks) getHostActivity()).onVideoPrepared();
			}
			mp.start();
			setViewVisibility(R.id.replayBtn, View.INVISIBLE);
		}
	}

	public interface LookbackCallbacks {
		void onVideoPrepared();

		String getVideoPath();

		void onShareClicked();
	}
}
