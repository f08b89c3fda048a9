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

	private final String accessKey, secretKey, host;
	private final String bucketName;
	/**
	 * Moves in thirds: 0, then 0.3333 after the cover upload, 0.6666 after the video upload, and 1
	 * once the highlight exists. A failed step leaves it at the last value.
	 */
	private float progress;

	public VideoPublisher(String accessKey, String secretKey, String host, String bucketName) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.host = host;
		this.bucketName = bucketName;
	}
	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public float getProgress() {
		return progress;
	}

	public Highlight publish(ProjectMetadata userStory, Bitmap bitmap, String videoPath, LocationAddress address) throws ResponseParseException, IOException, InvalidKeyException, NoSuchAlgorithmException {
		progress = 0;
		// The cover is sent as a JPEG at quality 80 out of 100.
		String coverUrl = new ImageUploadTask(accessKey, secretKey, host).uploadImage(bucketName, bitmap, Bitmap.CompressFormat.JPEG, 80).getUrl();

		progress = 0.3333f;
		String videoUrl = new VideoUploader(accessKey, secretKey, host).uploadVideo(bucketName, videoPath).getUrl();

		progress = 0.6666f;
		// Both URLs must exist before the highlight is built; the bucket name is also sent as the
		// user id.
		HighlightApi.HighlightBuilder builder = new HighlightApi(accessKey, secretKey, host).createBuilder()
				.setType("express-android")
				.setUserId(bucketName)
				.setPublic(userStory.isPublic())
				.setVideoDuration(userStory.getDuration())
				.setCoverUrl(coverUrl)
				.setVideoUrl(videoUrl)
				.setAudioTitle(userStory.getAudioTitle())
				.setAudioArtist(userStory.getArtist())
				.setTags(userStory.getTags())
				.setTitle(userStory.getTitle())
				.setDefaultTitle(true);
		// Null address fields are sent as empty strings; latitude and longitude are passed as they
		// are.
		if (address != null) {
			builder.setCountry(nullToEmpty(address.getCountry()));
			builder.setCountryCode(nullToEmpty(address.getCountryCode()));
			builder.setCity(nullToEmpty(address.getCity()));
			builder.setStreetName(nullToEmpty(address.getStreet()));
			builder.setStreetNum(nullToEmpty(address.getStreetNumber()));
			builder.setLatitude(address.getLatitude());
			builder.setLongitude(address.getLongitude());
		}
		Highlight highlight = builder.execute();
		progress = 1;
		return highlight;
	}

}
