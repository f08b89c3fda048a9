package com.talvelia.videomaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talvelia.videomaker.timeline.PlacedItem;
import com.talvelia.videomaker.timeline.TimedList;
import com.talvelia.videomaker.timeline.Track;
import com.talvelia.videomaker.timeline.TimelineRenderer;
import com.talvelia.videomaker.timeline.WeightedClips;

/**
 * Renders the video frames with one frame task per placed item, from onBegin until onEnd.
 */
public abstract class RenderScheduler<I extends Track, T extends TimedList<I>, F> extends TimelineRenderer<I, T, F> {

	private final int width;
	private final int height;
	/**
	 * Maps a placed item key to its live task from onBegin until onEnd. It is guarded by
	 * lock because cancelAll reads it from another thread.
	 */
	private final Map<Integer, FrameTask<F>> renderers;
	private final int frameRate;
	private final Object lock = new Object();

	private boolean cancelled;

	protected RenderScheduler(int frameWidth, int frameHeight, int frameRate) {
		this.width = frameWidth;
		this.height = frameHeight;
		this.frameRate = frameRate;
		renderers = new HashMap<>();
	}

	/**
	 * Returns a task to generate the input video frames.
	 * @param item The input stream object on overlay track
	 * @param width The video frame width, rendering frame should be resized to this value
	 * @param height The video frame height, rendering frame should be resized to this value
	 * @return A task to render input clip frame
	 */
	protected abstract FrameTask<F> createRenderer(I item, int width, int height);

	/**
	 * Returns a new frame to be drawn on.
	 * @param width Desired frame width
	 * @param height Desired frame height
	 * @return A new frame
	 */
	protected abstract F createFrame(int width, int height);

	/**
	 * Renders the frame task of the placed item onto the frame, creating the frame if needed.
	 * @param frame Frame to be drawn on, or null
	 * @param src The placed item
	 * @param clip The clip weights
	 * @return The output frame
	 */
	@Override
	protected F renderWeighted(F frame, PlacedItem<I> src, WeightedClips clip) {
		// A null frame means nothing has been drawn yet; each call draws over the frame it is
		// given.
		if (frame == null)
			frame = createFrame(width, height);
		FrameTask<F> renderer;
		synchronized (lock) {
			renderer = renderers.get(src.getKey());
		}
		// Drawing happens outside the lock so threads render in parallel. The id must have gone
		// through onBegin; otherwise renderer is null and this throws.
		renderer.render(frame, clip);
		return frame;
	}

	@Override
	protected void onBegin(PlacedItem<I> src) {
		// Created outside the lock, so slow preparation does not block other threads.
		FrameTask<F> renderer = createRenderer(src.getItem(), width, height);
		synchronized (lock) {
			renderers.put(src.getKey(), renderer);
		}
	}

	@Override
	protected void onEnd(PlacedItem<I> src) {
		int id = src.getKey();
		FrameTask<F> task;
		synchronized (lock) {
			task = renderers.get(id);
			renderers.remove(id);
		}
		// Null when the id never started or has already ended; release runs outside the lock.
		if (task != null)
			task.release();
	}

	/**
	 * Starts rendering frames.
	 * @param spans tracks with items ordered by span indices
	 * @throws Exception Exceptions from subclasses' overrides
	 */
	protected final void start(Iterable<T> spans) throws Exception {
		// Clears state from an earlier run before rendering from time 0 to the full duration.
		cancelled = false;
		synchronized (lock) {
			renderers.clear();
		}
		renderSpan(spans, 0, getTotalDuration(spans), frameRate);
	}

	@Override
	protected boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Notify to cancel any ongoing rendering.
	 */
	public final void cancelAll() {
		// Set first so the render loop sees isCancelled(). Tasks are collected under the lock and
		// cancelled only after it is released.
		cancelled = true;
		List<CancellableSource> cancellables = new ArrayList<>();
		synchronized (lock) {
			for (FrameTask<F> task : renderers.values())
				if (task instanceof CancellableSource)
					cancellables.add((CancellableSource)task);
		}
		for (CancellableSource cancellable : cancellables)
			cancellable.cancel();
	}

}
