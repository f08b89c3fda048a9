package com.talvelia.videomaker.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.LinearInterpolator;

/**
 * Player which uses a ValueAnimator to advance rendering.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public abstract class FrameAnimator
	implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

	/** The main animator, its animated value is the time in microseconds. */
	private final ValueAnimator valueAnimator;

	/**
	 * Constructs the animator.
	 */
	public FrameAnimator() {
		// This placeholder range holds until setDuration. The linear interpolator keeps the
		// animated value proportional to elapsed time.
		valueAnimator = ValueAnimator.ofInt(0, 1);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(this);
		valueAnimator.addListener(this);
	}

	/** Called when the animation starts. */
	protected abstract void onStart();
	/** Called for each animation frame. */
	protected abstract void onFrame(long timeUs, float progress);
	/** Called when the animation is cancelled or ends. */
	protected abstract void onStop();

	/**
	 * @param durationUs The player duration in microseconds.
	 */
	protected void setDuration(long durationUs) {
		// Values run from 0 to durationUs over durationUs/1000 ms, e.g. 5,000,000 usec over 5000
		// ms. The value is an int, so durationUs must stay below Integer.MAX_VALUE, about 35
		// minutes.
		valueAnimator.setIntValues(0, (int)durationUs);
		valueAnimator.setDuration(durationUs / 1000);
    }

	/** Starts the animator. */
	public void start() {
		valueAnimator.start();
	}

	/** Cancels the animation. */
	public void cancel() {
        valueAnimator.cancel();
	}

	/**
	 * AnimatorListener
	 */
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationCancel(Animator animation) {
    	onStop();
    }
    @Override
    public void onAnimationEnd(Animator animation) {
    	// ValueAnimator.cancel() reports both cancel and end, so onStop runs twice in that case.
    	onAnimationCancel(animation);
    }
    @Override
    public void onAnimationStart(Animator animation) {
    	onStart();
    }
    /**
	 * AnimationUpdateListener
	 */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
		// Skips updates delivered while the animator is not running, such as after cancel.
		if (!animation.isRunning()) {
			return;
		}
		onFrame(
			(Integer)animation.getAnimatedValue(),
			animation.getAnimatedFraction()
		);
    }
}
