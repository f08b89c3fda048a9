/*
 * Reports soft keyboard visibility by watching a view's visible window height. startListening
 * registers the detector for global layout passes, and stopListening removes it. Each pass
 * compares the visible height with the last one and calls onKeyboardShown or onKeyboardHidden only
 * when the height changed.
 */
package app.ui.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import d.c.b.sdk.SdkVersion;

/**
 * Detects whether soft keyboard is visible in given view tree
 */
public abstract class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {
	private final float threshold;
	private final View view;
	int lastVisibleHeight;

	public KeyboardVisibilityDetector(final View view) {
		this.view = view;
		Resources resources = view.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
	}

	private int computeVisibleHeight() {
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		return r.height();
	}

	public abstract void onKeyboardHidden();

	public abstract void onKeyboardShown();

	public void startListening() {
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressLint("NewApi")
	public void stopListening() {
		// removeOnGlobalLayoutListener is only available from API level 16 on
		if (SdkVersion.isAtLeast(16))
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		else
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		final int visibleHeight = computeVisibleHeight();

		// The first measured height becomes the baseline, so the first layout pass reports
		// nothing.
		if (lastVisibleHeight == 0)
			lastVisibleHeight = visibleHeight;

		if (lastVisibleHeight != visibleHeight) {
			// Any shrink, and any growth smaller than the threshold, counts as shown. With a 100
			// px threshold and a last height of 1000, a height of 600 or 1050 gives shown, while
			// 1100 gives hidden.
			if ((visibleHeight - threshold) < lastVisibleHeight)
				onKeyboardShown();
			else
				onKeyboardHidden();

			lastVisibleHeight = visibleHeight;
		}
	}

}
