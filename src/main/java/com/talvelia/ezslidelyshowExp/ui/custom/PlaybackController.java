/*
 * Tracks the playback position of a player that subclasses supply, animating the position toward
 * the content duration while playing and reporting state through the abstract callbacks. Each
 * public call dispatches a tagged event to PlaybackMachine. Its reduce updates the shared
 * AnimatorHolder state and raises flags on a MachineEffects context. onStateChanged then reads
 * those flags and runs the side effects: reporting the duration, starting or stopping the
 * animator, notifying play state and position, and release. onPrepared should come first so that
 * the target position holds the duration.
 */
package com.talvelia.ezslidelyshowExp.ui.custom;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import app.async.MainThreadReducer;
import app.async.TaggedValue;

/**
 * Playback controller.
 */
public abstract class PlaybackController {

    private final PlaybackMachine machine = new PlaybackMachine();

    /**
     * Gets current position.
     */
    protected abstract int getPosition();

    /**
     * Called when position has been updated.
     */
    protected abstract void onPositionUpdated(int position);

    /**
     * Called when play state has changed.
     */
    protected abstract void onPlayingChanged(boolean playing);

    /**
     * Called when controller has been released.
     */
    protected abstract void onReleased();

    /**
     * Called when content duration is known.
     */
    protected abstract void onDurationKnown(int duration);

    public void setPlaying(boolean play) {
        if (play) {
            machine.getState().stopAnimation();
        } else {
            machine.dispatch(new TaggedValue<>(PlayerEvent.PAUSE, null));
        }
    }

    public void release() {
        machine.dispatch(new TaggedValue<>(PlayerEvent.RELEASE, 0));
    }

    public void seekTo(int position) {
        machine.dispatch(new TaggedValue<>(PlayerEvent.SEEK_TO, position));
    }

    public void onSeekComplete() {
        machine.dispatch(new TaggedValue<>(PlayerEvent.SEEK_COMPLETE, null));
    }

    public void onPrepared(int duration) {
        machine.dispatch(new TaggedValue<>(PlayerEvent.PREPARED, duration));
    }

    public void togglePlayback() {
        machine.dispatch(new TaggedValue<>(PlayerEvent.TOGGLE_PLAYBACK, null));
    }

    private enum PlayerEvent {
        PREPARED, SEEK_TO, SEEK_COMPLETE, PAUSE, TOGGLE_PLAYBACK, RELEASE, ANIMATE
    }

    private class PlaybackMachine extends MainThreadReducer<
            TaggedValue<PlayerEvent>, AnimatorHolder, MachineEffects> {

        PlaybackMachine() {
            super(new AnimatorHolder());
        }

        @Override
        protected MachineEffects createContext() {
            return new MachineEffects();
        }

        @Override
        protected AnimatorHolder reduce(AnimatorHolder state, TaggedValue<PlayerEvent> event,
                                        MachineEffects context) {
            boolean playPending = false;
            switch (event.getValue()) {
                case PREPARED:
                    state.targetPosition = (Integer) event.getExtra();
                    context.prepared = true;
                    break;
                case SEEK_TO:
                    state.currentPosition = (Integer) event.getExtra();
                    // A seek that lands within 500 of the end counts as reaching the end: the
                    // position is pinned one short of the target, playback stops, and the next
                    // play restarts from 0. Example: with target 6000, seeking to 5600 pins the
                    // position at 5999, while seeking to 3000 only stores the position and raises
                    // no effect flags.
                    state.seekPending = state.targetPosition - 500 < state.currentPosition;
                    if (state.seekPending) {
                        context.seek = true;
                        state.currentPosition = state.targetPosition - 1;
                        state.playing = false;
                        context.notify = true;
                    }
                    break;
                case SEEK_COMPLETE:
                    context.notify = true;
                    // After a seek completes, the position is reported only when playback is
                    // stopped at position 0.
                    context.seek = state.currentPosition == 0 && !state.playing;
                    break;
                case PAUSE:
                    state.playing = false;
                    context.notify = true;
                    break;
                case TOGGLE_PLAYBACK:
                    state.playing = !state.playing;
                    context.notify = true;
                    // Starting play after the end was reached clears the pending flag and seeks
                    // back to 0 once the switch ends.
                    playPending = state.playing && state.seekPending;
                    break;
                case RELEASE:
                    state.stopAnimation();
                    context.notify = true;
                    context.released = true;
                    // A fresh holder resets positions, duration and play state; the old holder's
                    // animator was cancelled just above.
                    return new AnimatorHolder();
                case ANIMATE:
                    // The delayed ANIMATE event starts the animator only if playback has not been
                    // paused or toggled off in the meantime.
                    context.animate = state.playing;
                    break;
            }
            if (playPending) {
                state.seekPending = false;
                seekTo(0);
            }
            return state;
        }

        @Override
        protected void onStateChanged(AnimatorHolder prevState, AnimatorHolder newState,
                                      MachineEffects context) {
            if (context.prepared) {
                onDurationKnown(newState.targetPosition);
            }
            if (context.animate) {
                newState.animateToTarget();
            }
            if (context.notify) {
                if (newState.playing) {
                    // Animation begins 100 ms after playback is reported as started, through a
                    // delayed ANIMATE event; a non-playing state cancels any running animation at
                    // once.
                    dispatchDelayed(new TaggedValue<>(PlayerEvent.ANIMATE, null), 100);
                } else {
                    newState.stopAnimation();
                }
                onPlayingChanged(newState.playing);
            }
            if (context.seek) {
                onPositionUpdated(newState.currentPosition);
            }
            if (context.released) {
                onReleased();
            }
        }
    }

    /**
     * Flags that reduce sets for one event, telling onStateChanged which callbacks to run.
     */
    private class MachineEffects {
        boolean prepared, notify, seek, released, animate;
    }

    /**
     * Mutable playback state shared by reduce and onStateChanged. targetPosition holds the
     * duration from PREPARED, currentPosition the last animated or sought position, and
     * seekPending marks that a seek reached the end.
     */
    private class AnimatorHolder implements ValueAnimator.AnimatorUpdateListener {
        private final ValueAnimator animator;
        int targetPosition;
        int currentPosition;
        boolean playing;
        boolean seekPending;

        private AnimatorHolder() {
            // The start and end values are placeholders; animateToTarget replaces them before each
            // run.
            animator = ValueAnimator.ofInt(0, 1);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
        }

        void animateToTarget() {
            animator.cancel();
            animator.setIntValues(currentPosition, targetPosition);
            // The duration is the distance still to cover as measured by getPosition; when that
            // matches currentPosition, the linear interpolator advances one unit per millisecond.
            // Example: current 1000, target 6000 and getPosition 1000 animate over 5000 ms.
            animator.setDuration(targetPosition - getPosition());
            animator.start();
        }

        void stopAnimation() {
            animator.cancel();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each animation frame stores the value, so later seeks and animations continue from
            // it, and reports it to the subclass.
            currentPosition = (int) animation.getAnimatedValue();
            onPositionUpdated(currentPosition);
        }
    }
}
