/*
 * Publishes a rendered video in three steps: it uploads the cover bitmap, uploads the video file,
 * and then creates a highlight record that combines both URLs with the project metadata and an
 * optional address. The progress field moves in thirds as each step ends and is read through
 * getProgress while publish runs.
 */
package com.talvelia.videomaker;

import android.graphics.Bitmap;

import app.network.error.ResponseParseException;
import app.api.task.HighlightApi;
import app.api.task.ImageUploadTask;
import app.api.task.VideoUploader;
import story.model.LocationAddress;
import story.model.Highlight;
import com.talvelia.videomaker.project.ProjectMetadata;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class VideoPublisher {

	private final String apiUrl, apiKey, apiSecret;
	private final String userId;
	private float progress;

	public VideoPublisher(String apiUrl, String apiKey, String apiSecret, String userId) {
		this.apiUrl = apiUrl;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		this.userId = userId;
	}
	/**
	 * Address fields may be null; they are sent as empty strings instead.
	 */
	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public float getProgress() {
		return progress;
	}

	public Highlight publish(ProjectMetadata userStory, Bitmap bitmap, String videoPath, LocationAddress address) throws ResponseParseException, IOException, InvalidKeyException, NoSuchAlgorithmException {
		// Progress is 0 before the cover upload, 0.3333 after it, 0.6666 after the video upload
		// and 1 once the highlight exists; a failing step leaves the last value in place.
		progress = 0;
		// The cover is uploaded as a JPEG at quality 80.
		String coverUrl = new ImageUploadTask(apiUrl, apiKey, apiSecret).uploadImage(userId, bitmap, Bitmap.CompressFormat.JPEG, 80).getUrl();

		progress = 0.3333f;
		String videoUrl = new VideoUploader(apiUrl, apiKey, apiSecret).uploadVideo(userId, videoPath).getUrl();

		progress = 0.6666f;
		// Both URLs must exist before the highlight is built.
		HighlightApi.HighlightBuilder builder = new HighlightApi(apiUrl, apiKey, apiSecret).createBuilder()
				.setType("express-android")
				.setUserId(userId)
				.setPublic(userStory.isPublic())
				.setVideoDuration(userStory.getDuration())
				.setCoverUrl(coverUrl)
				.setVideoUrl(videoUrl)
				.setAudioTitle(userStory.getAudioTitle())
				.setAudioArtist(userStory.getArtist())
				.setTags(userStory.getTags())
				.setTitle(userStory.getTitle())
				.setDefaultTitle(true);
		// With a null address no location fields are set at all; latitude and longitude are passed
		// on without change.
		if (address != null) {
			builder.setCountry(nullToEmpty(address.getCountry()));
			builder.setCountryCode(nullToEmpty(address.getCountryCode()));
			builder.setCity(nullToEmpty(address.getCity()));
			builder.setStreetName(nullToEmpty(address.getStreet()));
			builder.setStreetNum(nullToEmpty(address.getStreetNumber()));
			builder.setLatitude(address.getLatitude());
			builder.setLongitude(address.getLongitude());
		}
		// Sends the highlight request and returns the created record, whose URL and hash id
		// callers read.
		Highlight highlight = builder.execute();
		progress = 1;
		return highlight;
	}

}
