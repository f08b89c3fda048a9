/*
 * Loads a clip's bitmap on a background thread and shows it in an image view, then applies
 * overlapping clips on each play call. load hands the decoded bitmap to play through a volatile
 * field. play sets a pending bitmap on the view once, then applies each overlapping clip's weight
 * as alpha or scale.
 */
package com.talvelia.videomaker.preview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talvelia.videomaker.bitmap.BitmapHelper;
import com.talvelia.videomaker.effects.FadeOutEffect;
import com.talvelia.videomaker.media.VisualMedia;
import com.talvelia.videomaker.timeline.Clip;
import com.talvelia.videomaker.timeline.WeightedClips;
import com.talvelia.videomaker.traits.Fade;
import com.talvelia.videomaker.traits.Zoom;

import app.ui.util.ViewRecycler;

/**
 * Preview player that loads an image in the background and
 * shows it in an image view.
 */
public class ImagePlayer extends BitmapHelper
	implements ViewPlayer<ImageView> {

	/**
	 * Written by the loader thread and read by play; volatile so the write is seen across threads.
	 * Null means there is nothing new to show.
	 */
	private volatile Bitmap bitmap;

	private class LoadTask implements Runnable {

		private final VisualMedia media;
		private final int width;
		private final int height;

		private LoadTask(VisualMedia media, int width, int height) {
			this.media = media;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			try {
				bitmap = loadClipBitmap(media, width, height, false);
			} catch (Throwable t) {
				// After a failed load the field is null, so play leaves the view's current image
				// in place.
				bitmap = null;
			}
		}
	}

	/**
	 * ViewPlayer
	 */
	@Override
	public void release(ImageView imageView) {
		ViewRecycler.recycleImageView(imageView);
	}

	public void load(ImageView imageView, VisualMedia media, int width, int height, int extraX, int extraY) {
		new Thread(new LoadTask(media, width, height)).start();
	}

	@Override
	public void play(ImageView imageView, long timeUs, WeightedClips overlaps) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// Cleared after use, so each loaded bitmap is set on the view only once.
			bitmap = null;
		}
		for (int i = 0; i < overlaps.getCount(); i++) {
			Clip clip = overlaps.getClip(i);
			float weight = overlaps.getWeight(i);
			// This branch is tested before the Fade branch, so a clip matching both takes this
			// one.
			if (clip instanceof FadeOutEffect) {
				if (((FadeOutEffect)clip).isFadeOut()) {
					// A fade out inverts the weight: weight 0.25 gives alpha 0.75.
					weight = 1.0f - weight;
				}
				imageView.setAlpha(weight);
			} else if (clip instanceof Zoom) {
				Zoom zoom = (Zoom)clip;
				if (zoom.isOut()) {
					weight = 1.0f - weight;
				}
				// Example: scale 0.2 at weight 0.5 gives 1.1. A zoom out inverts the weight
				// first.
				imageView.setScaleX(1.0f + weight * zoom.getRatio());
				imageView.setScaleY(1.0f + weight * zoom.getRatio());
			} else if (clip instanceof Fade) {
				imageView.setAlpha(
					interpolateAlpha((Fade)clip, weight)
				);
			}
		}
	}
}
