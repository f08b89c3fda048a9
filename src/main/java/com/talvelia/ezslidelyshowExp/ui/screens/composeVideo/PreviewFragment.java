/*
 * Base fragment for the theme preview. It listens to the PreviewPresenter's state, loads the cover
 * image with a Loader, and turns clicks and state changes into integer actions handled by
 * onChildClick: 0 ready, 1 initializing, 2 failed, 3 loading, 4 play, 5 retry, 6 stop, 7 playback
 * prepared. Subclasses supply onResetState, which runs when the presenter becomes READY and before
 * the preview frame is shown. The host activity must implement PreviewHost to supply the presenter
 * and a retry.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.talvelia.ezslidelyshowExp.R;

import app.ui.BaseFragment;
import app.ui.util.ViewRecycler;

public abstract class PreviewFragment<T extends PreviewFragment.PreviewHost>
		extends BaseFragment<T>
		implements LoaderManager.LoaderCallbacks<Bitmap>, PreviewListener {

	private class ClickAction implements View.OnClickListener {

		private final int action;

		private ClickAction(final int action) {
			this.action = action;
		}

		@Override
		public void onClick(final View v) {
			dispatchClick(action);
		}
	}

	/**
	 * Implemented by the host activity; onCreateLoader casts the host to this type.
	 */
	public static interface PreviewHost {
		PreviewPresenter getPresenter();
		void onRetry();
	}

	/**
	 * Shows or hides each listed child by id, using GONE so hidden views take no space.
	 */
	private static void setChildrenVisible(
			final View parent, final boolean visible, final int... childrenId) {
		for (int id : childrenId) {
			parent.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected abstract void onResetState();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewRecycler.recycleImageView((ImageView) findChild(R.id.selected_theme));
	}

	@Override
	public void onPause() {
		// Action 6 releases the renderer, so no playback continues while the fragment is paused.
		dispatchClick(6); // stop playback
		super.onPause();
	}

	@Override
	public Loader<Bitmap> onCreateLoader(final int id, final Bundle args) {
		return new PreviewImageLoader(getContext(), ((PreviewHost) getHostActivity()).getPresenter());
	}

	/**
	 * Wires the play, preview and retry views to their action codes, subscribes to presenter state
	 * and starts loading the cover; restartLoader discards any earlier load for id 0.
	 */
	@Override
	protected void onViewReady(
			final View view, final Bundle savedState, final PreviewHost param) {
		view.findViewById(R.id.play_button).setOnClickListener(new ClickAction(4));
		view.findViewById(R.id.preview_layout).setOnClickListener(new ClickAction(6));
		view.findViewById(R.id.try_again_button).setOnClickListener(new ClickAction(5));
		param.getPresenter().addListener(this);
		getLoaderManager().restartLoader(0, null, this).forceLoad();
	}

	@Override
	public void onLoaderReset(final Loader<Bitmap> loader) {
		//do nothing
	}

	@Override
	public void onLoadFinished(final Loader<Bitmap> loader, final Bitmap data) {
		setImage(R.id.cover_image, data);
	}

	@Override
	protected synchronized void onChildClick(
			final T param, final int action, final View view) {
		switch (action) {
			// Ready: hides the loading, retry and progress views and shows a still frame rendered
			// at 640 by 640 as the theme preview.
			case 0:
				setChildrenVisible(view, false, R.id.loading_themes_layout, R.id.retry_layout,
					R.id.circular_progress_bar);
				setChildrenVisible(view, true, R.id.selected_theme,
					R.id.preview_layout, R.id.play_button);
				((ImageView) view.findViewById(R.id.selected_theme)).setImageBitmap(
					param.getPresenter().renderFrame(640,
						640, 2));
				break;
			case 1:
				setChildrenVisible(view, true, R.id.loading_themes_layout);
				setChildrenVisible(view, false, R.id.retry_layout);
				break;
			case 2:
				setChildrenVisible(view, true, R.id.retry_layout);
				setChildrenVisible(view, false, R.id.loading_themes_layout);
				break;
			// Loading: hides everything except the progress bar.
			case 3:
				setChildrenVisible(view, false, R.id.selected_theme,
					R.id.preview_layout, R.id.play_button, R.id.loading_themes_layout,
					R.id.retry_layout);
				setChildrenVisible(view, true, R.id.circular_progress_bar);
				break;
			case 4:
				// Keeps the screen on during playback. onContentPrepared clears the flag.
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// The renderer draws into the preview layout; the still frame and the play button
				// stay hidden until action 7.
				param.getPresenter().getRenderer().attachToGroup(
					(ViewGroup) view.findViewById(R.id.preview_layout));
				setChildrenVisible(view, false, R.id.play_button, R.id.selected_theme);
				break;
			case 5:
				param.onRetry();
				break;
			case 6:
				param.getPresenter().getRenderer().release();
				break;
			case 7:
				setChildrenVisible(view, true, R.id.play_button, R.id.selected_theme);
				break;
		}
	}

	@Override
	public void onStateChanged(final PreviewState state) {
		switch (state) {
			case LOADING:
				dispatchClick(3);
				break;
			case READY:
				onResetState();
				dispatchClick(0);
				break;
			case INITIALIZING:
				dispatchClick(1);
				break;
			case FAILED:
				dispatchClick(2);
				break;
		}
	}

	/**
	 * getActivity() can be null if the fragment is detached by the time playback is prepared.
	 */
	@Override
	public void onContentPrepared() {
		dispatchClick(7);
		if (getActivity() != null) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
