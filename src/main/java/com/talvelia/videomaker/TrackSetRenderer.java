/*
 * Turns a TrackSet into a video file through a VideoMuxer. render chooses between a silent video
 * and one with the first audio track, while getProgress and cancel pass straight to the muxer. The
 * muxer calls the inner factory for each clip; the factory picks a frame task by clip type and
 * opens or prepares it at the output frame size, so it is ready to render.
 */
package com.talvelia.videomaker;

import java.io.IOException;
import java.util.Iterator;
import java.util.zip.ZipFile;

import com.talvelia.videomaker.animation.ZipAnimationReader;
import com.talvelia.videomaker.decode.Frame;
import com.talvelia.videomaker.decode.VideoFrameRenderer;
import com.talvelia.videomaker.decode.ImageLayerRenderer;
import com.talvelia.videomaker.decode.LayerRenderer;
import com.talvelia.videomaker.decode.RendererFactory;
import com.talvelia.videomaker.decode.VideoMuxer;
import com.talvelia.videomaker.metadata.AudioInfo;
import com.talvelia.videomaker.metadata.MediaInfoReader;
import com.talvelia.videomaker.timeline2.AudioClipList;
import com.talvelia.videomaker.timeline2.SourcedClipList;
import com.talvelia.videomaker.timeline2.SourcedClip;
import com.talvelia.videomaker.timeline2.StillClip;
import com.talvelia.videomaker.timeline2.TextClip;
import com.talvelia.videomaker.timeline2.MediaClip;
import com.talvelia.videomaker.project.TrackSet;

public class TrackSetRenderer implements ProgressReporter {

	private final VideoMuxer<SourcedClip, SourcedClipList> muxer;

	public TrackSetRenderer(int width, int height, int fps) {
		// The same frame rate goes to both the muxer and the factory, so text clip tasks step at
		// the video's rate.
		muxer = new VideoMuxer<>(width, height, fps, 700000, new SourceRendererFactory(fps));
	}

	@Override
	public float getProgress() {
		return muxer.getProgress();
	}

	@SuppressWarnings("unchecked")
	public void render(String videoPath, TrackSet tracks) throws IOException {
		// Only the first audio track is used. Without a song there is no audio track (or an empty
		// one), and the video is made silent.
		Iterator<AudioClipList> audioTracks = tracks.getAudioTracks().iterator();
		AudioClipList audioList = audioTracks.hasNext() ? audioTracks.next() : null;
		// A zero sample rate and channel count together with a null list make mux produce a video
		// with no audio.
		if (audioList == null || audioList.size() == 0) {
			muxer.mux(videoPath, tracks.getVideoTracks(), 0, 0, null);
			return;
		}
		//the format is read from the first item's source
		AudioInfo audioInfo = MediaInfoReader.readAudio(audioList.iterator().next().getSource().getFilePath());
		// The sample rate and channel count of that first file apply to the whole audio list
		// handed to the muxer.
		muxer.mux(videoPath, tracks.getVideoTracks(), audioInfo.getSampleRate(), audioInfo.getChannelCount(), audioList);
	}

	@Override
	public void cancel() {
		muxer.cancel();
	}

	private class SourceRendererFactory implements RendererFactory<SourcedClip> {
		private final int frameRate;

		private SourceRendererFactory(int frameRate) {
			this.frameRate = frameRate;
		}

		@Override
		public FrameTask<Frame> createRenderer(SourcedClip source, int frameWidth, int frameHeight) {
			try {
				// Only TextClip, MediaClip and StillClip get a task; each is opened or prepared
				// with the requested frame size before it is returned.
				if (source instanceof TextClip) {
					VideoFrameRenderer frameRenderer = new VideoFrameRenderer(false, 100L, frameRate);
					frameRenderer.open(((TextClip) source).getSource(), frameWidth, frameHeight);
					return frameRenderer;
				} else if (source instanceof MediaClip) {
					ImageLayerRenderer mediaLayer = new ImageLayerRenderer();
					mediaLayer.prepare(((MediaClip) source).getSource(), frameWidth, frameHeight);
					return mediaLayer;
				} else if (source instanceof StillClip) {
					// The zip file at the still clip's path is opened here and read as an
					// animation by the layer.
					LayerRenderer animationLayer = new LayerRenderer(new ZipAnimationReader(new ZipFile(((StillClip) source).getSource().getFilePath())));
					animationLayer.prepare(frameWidth, frameHeight);
					return animationLayer;
				}
				// Any other clip type ends up here, and the exception is rethrown unchanged below.
				throw new NullPointerException("No renderer for " + source);
			} catch (Throwable t) {
				// Checked exceptions from open, prepare or ZipFile cannot be declared by this
				// interface method, so they are rethrown unwrapped; the throw keyword only tells
				// the compiler the method ends, since sneakyThrow never returns.
				throw sneakyThrow(t);
			}
		}

		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
			throw (T)t;
		}
	}

}
