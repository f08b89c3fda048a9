package com.talvelia.videomaker.preview;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.talvelia.videomaker.timeline.WeightedClips;
import com.talvelia.videomaker.timeline2.MediaClip;
import com.talvelia.videomaker.timeline2.SourcedClip;
import com.talvelia.videomaker.timeline2.StillClip;
import com.talvelia.videomaker.timeline2.TextClip;

import java.io.IOException;
import java.util.zip.ZipFile;

import org.json.JSONException;

/**
 * Screen view host for previews.
 */
public class ViewHost implements PlayerHost<SourcedClip> {

	/** The container to render in. */
	private final ViewGroup container;
	private final int width;
	private final int height;
	private final int extraX;
	private final int extraY;

	/**
	 * Constructs a host rendering into the container view; existing
	 * child views are removed.
	 */
	public ViewHost(ViewGroup container, int width, int height,
			int extraX, int extraY) {
		this.container = container;
		this.width = width;
		this.height = height;
		this.extraX = extraX;
		this.extraY = extraY;
		// Cleared so that the index passed to createPlayer counts only views this host adds.
		this.container.removeAllViews();
	}

	/**
	 * Creates an image view tagged with its player.
	 */
	private static ImageView createImageView(Context context, Object tag) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams params = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
		);
		imageView.setLayoutParams(params);
		// The player is the tag; release and play find this view again by it.
		imageView.setTag(tag);
		return imageView;
	}

	/**
	 * Creates a view bitmap renderer.
	 */
	private ViewPlayer createImagePlayer(MediaClip item, int index) {
		ImagePlayer player = new ImagePlayer();
		ImageView imageView = createImageView(container.getContext(), player);
		// The index is the stacking position among children, capped at the child count because
		// addView rejects an index beyond it.
		container.addView(imageView, Math.min(index, container.getChildCount()));
		player.load(
			imageView, item.getSource(), width, height, extraX, extraY
		);
		return player;
	}

	/**
	 * Creates a ZIP animation player by zip asset path.
	 */
	private ViewPlayer createZipPlayer(StillClip item, int index)
			throws IOException, JSONException {
		// The duration lets the player map play time to a frame index. The zip is closed when
		// any step fails.
		ZipFile zip = new ZipFile(item.getSource().getFilePath());
		try {
			ZipAnimationPlayer player = new ZipAnimationPlayer(
				zip, item.getDuration()
			);
			ImageView imageView = createImageView(container.getContext(), player);
			container.addView(imageView, Math.min(index, container.getChildCount()));
			player.advance();
			return player;
		} catch (IOException | JSONException | RuntimeException e) {
			zip.close();
			throw e;
		}
	}

	/**
	 * Creates a text video player.
	 */
	private ViewPlayer createVideoPlayer(TextClip item, int index) {
		TextureVideoPlayer player = new TextureVideoPlayer();
		TextureView textureView = createTextureView(
			container.getContext(), player
		);
		container.addView(textureView, Math.min(index, container.getChildCount()));
		player.bindView(
			textureView, item.getSource(), width, height, extraX, extraY
		);
		return player;
	}

	/**
	 * Creates a texture view tagged with its player.
	 */
	private static TextureView createTextureView(Context context, Object tag) {
		TextureView textureView = new TextureView(context);
		LayoutParams params = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
		);
		textureView.setLayoutParams(params);
		textureView.setTag(tag);
		return textureView;
	}

	/**
	 * PlayerHost
	 */
	@Override
	public ViewPlayer createPlayer(SourcedClip item, int index) {
		try {
			// Checked in this order, so a clip matching more than one type gets the first player.
			// Any other type throws, undeclared.
			if (item instanceof TextClip) {
				return createVideoPlayer((TextClip)item, index);
			} else if (item instanceof MediaClip) {
				return createImagePlayer((MediaClip)item, index);
			} else if (item instanceof StillClip) {
				return createZipPlayer((StillClip)item, index);
			}
			throw new Exception(
					"No preview renderer for " + item.getClass().getSimpleName()
			);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void release(ViewPlayer<View> player, int index) {
		// The index is not used; the view is found by its player tag, and a player with no view is
		// ignored.
		View view = container.findViewWithTag(player);
		if (view != null) {
			player.release(view);
			container.removeView(view);
		}
	}

	@Override
	public void play(ViewPlayer<View> player, int index, long timeUs,
	                 WeightedClips overlaps) {
		// Does nothing once the view has been removed.
		View view = container.findViewWithTag(player);
		if (view != null) {
			player.play(view, timeUs, overlaps);
		}
	}

	/**
	 * Rethrows any exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
