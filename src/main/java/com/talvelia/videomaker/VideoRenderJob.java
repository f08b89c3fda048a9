/*
 * Runs a VideoRequest end to end. It renders the track set into a temp file beside the target and
 * renames it, or, if the target already exists, waits out a timed progress. It then loads the
 * cover bitmap and publishes, storing the returned URL and hash id in the request. getProgress
 * weighs render, bitmap and publish progress, and cancel sets a flag and forwards to whichever
 * stage is current.
 */
package com.talvelia.videomaker;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import story.model.Highlight;
import com.talvelia.videomaker.decode.FrameLoader;
import com.talvelia.videomaker.project.TrackSet;
import com.talvelia.videomaker.project.VideoSource;

/**
 * Renders an input {@code VideoRequest} and creates a new {@code Highlight} on server.<p/>
 * <p/>
 */
public class VideoRenderJob implements VideoRenderer<VideoRequest> {

	/**
	 * Holds the TrackSetRenderer or TimedProgress in use so getProgress and cancel reach the
	 * current stage; it stays null until the first render.
	 */
	private ProgressReporter renderer;
	private final VideoPublisher publisher;
	private boolean cancelled = false;
	private boolean bitmapReady;

	public VideoRenderJob(String apiUrl, String apiKey, String apiSecret, String userId) {
		publisher = new VideoPublisher(apiUrl, apiKey, apiSecret, userId);
	}

	private long renderVideo(VideoSource properties, TrackSet composition) throws IOException {
		TrackSetRenderer renderer = new TrackSetRenderer(properties.getFrameWidth(), properties.getFrameHeight(), properties.getFrameRate());
		this.renderer = renderer;
		File videoFile = new File(properties.getVideoPath());
		// The temp file sits in the target's folder so renameTo stays within one directory, and
		// its tmp prefix lets deleteTempFiles clear it on the next run.
		File tempFile = File.createTempFile("tmp", null, videoFile.getParentFile());
		long startTime = SystemClock.uptimeMillis();
		try {
			renderer.render(tempFile.getAbsolutePath(), composition);
		} catch (Throwable t) {
			deleteTempFile(tempFile);
			throw t;
		}
		long processTime = SystemClock.uptimeMillis() - startTime;

		// A cancelled render leaves no output file, though its elapsed time is still returned.
		if (cancelled)
			deleteTempFile(tempFile);
		else if (!tempFile.renameTo(videoFile)) {
			deleteTempFile(tempFile);
			throw new IOException("Error renaming " + tempFile.getAbsolutePath() + " to " + videoFile.getAbsolutePath());
		}

		return processTime;
	}

	private static void deleteTempFile(File tempFile) {
		// If deletion fails now, deleteOnExit retries it when the JVM exits.
		if (!tempFile.delete())
			tempFile.deleteOnExit();
	}

	private static void deleteTempFiles(File folder) {
		File[] tmpFiles = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Every file in the folder whose name starts with tmp, in any case, matches, not
				// only files created here.
				return name.toLowerCase().startsWith("tmp");
			}
		});
		// listFiles returns null when the folder is not a directory or cannot be read.
		if (tmpFiles == null)
			return;
		for (File tmpFile : tmpFiles) {
			if (!tmpFile.delete())
				tmpFile.deleteOnExit();
		}
	}

	@Override
	public float getProgress() {
		if (renderer == null)
			return 0;

		float renderProgress = renderer.getProgress();
		float bitmapProgress = bitmapReady ? 1 : 0;
		float publishProgress = publisher.getProgress();
		// The weights sum to 1; for example, a finished render, a ready bitmap and publish at
		// 0.3333 give 0.96 + 0.01 + 0.01 = 0.98.
		return renderProgress * 0.96f + bitmapProgress * 0.01f + publishProgress * 0.03f;
	}

	@Override
	public Bitmap render(VideoRequest request) throws RenderException {
		cancelled = false;
		bitmapReady = false;
		File videoFile = new File(request.getVideoProperties().getVideoPath());

		deleteTempFiles(videoFile.getParentFile());

		// An existing video file skips rendering entirely, so only the bitmap load and publishing
		// repeat.
		if (!videoFile.exists()) {
			try {
				long duration = renderVideo(request.getVideoProperties(), request.getVideoComposition());
				request.putTrackingData("Process Duration", Long.toString(duration));
			} catch (Throwable t) {
				// Render failures pass false as the second argument; later failures pass true only
				// for an IOException.
				throw new RenderException(t, false);
			}
		} else {//video already rendered: fill the progress interval over a fixed time
			TimedProgress timedProgress = new TimedProgress(2000);
			// Set as renderer so getProgress and cancel reach the timed wait.
			renderer = timedProgress;
			timedProgress.sleep();
		}

		Bitmap bitmap = null;
		// A cancelled run publishes nothing and returns a null bitmap.
		if (!cancelled)
			try {
				bitmap = FrameLoader.load(request.getUserStory().getCoverMedia(),
					request.getVideoProperties().getFrameWidth(),
					request.getVideoProperties().getFrameHeight());
				bitmapReady = true;
				Highlight highlight = publisher.publish(
					request.getUserStory(),
					bitmap,
					request.getVideoProperties().getVideoPath(),
					request.getAddress());
				request.setUrl(highlight.getHighlightUrl());
				request.setHashId(highlight.getHashId());
			} catch (Throwable t) {
				throw new RenderException(t, t instanceof IOException);
			}

		return bitmap;
	}

	@Override
	public void cancel() {
		// The flag is checked after rendering returns, so a cancel during the render discards the
		// output and skips publishing.
		cancelled = true;
		if (renderer != null)
			renderer.cancel();
	}
}
