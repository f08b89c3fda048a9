package com.talvelia.videomaker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.model.JsonModel;
import story.model.LocationAddress;
import com.talvelia.videomaker.project.ProjectMetadata;
import com.talvelia.videomaker.project.TrackSet;
import com.talvelia.videomaker.project.VideoSource;

/**
 * The input to create a video file and publish to server.
 */
public class VideoRequest extends JsonModel {

	private enum Key {
		videoProperties, videoComposition, userStory, trackingData, address, url, hashId
	}

	/**
	 * Address, url and hashId are filled in later; url and hashId are set only after publishing.
	 */
	public VideoRequest(VideoSource properties, TrackSet composition, ProjectMetadata userStory, Map<String, String> tags) {
		super();
		putEnum(Key.videoProperties, properties);
		putEnum(Key.videoComposition, composition);
		putEnum(Key.userStory, userStory);
		// The tags become the trackingData object that putTrackingData extends.
		putEnum(Key.trackingData, new JSONObject(tags));
	}

	public VideoRequest(JSONObject source) {
		super(source);
	}

	/**
	 * Each getter wraps the stored JSON in a new object on every call.
	 */
	public TrackSet getVideoComposition() {
		return new TrackSet(getJsonObject(Key.videoComposition));
	}

	public VideoSource getVideoProperties() {
		return new VideoSource(getJsonObject(Key.videoProperties));
	}

	/**
	 * Set the address.
	 * @param address A location in the real world.
	 */
	public void setAddress(LocationAddress address) {
		putEnum(Key.address, address);
	}

	/**
	 * Adds a new entry to the tracking data.
	 * @param property Name of the value
	 * @param value Data object to be tracked
	 */
	public void putTrackingData(String property, String value) throws JSONException {
		getJsonObject(Key.trackingData).put(property, value);
	}

	public void setHashId(String value) {
		putEnum(Key.hashId, value);
	}

	public void setUrl(String value) {
		putEnum(Key.url, value);
	}

	/**
	 * Returns the address at the time of generating the video highlight.
	 * @return The address
	 */
	public LocationAddress getAddress() {
		// Always returns a new LocationAddress, never null.
		return new LocationAddress(getJsonObject(Key.address));
	}

	/**
	 * Returns the Highlight hash ID. Available after the video highlight was generated from server side.
	 * @return The hash ID
	 */
	public String getHashId() {
		return getString(Key.hashId);
	}

	/**
	 * Returns the tracking data.
	 * @return The hash map of the key values
	 */
	public Map<String, String> getTrackingData() {
		// Returns a new map on each call, so changes to it are not stored back.
		HashMap<String, String> trackingData = new HashMap<>();
		JSONObject map = getJsonObject(Key.trackingData);
		for (Iterator<String> keys = map.keys(); keys.hasNext();) {
			String key = keys.next();
			// optString turns any non-string value into its string form.
			trackingData.put(key, map.optString(key));
		}
		return trackingData;
	}

	/**
	 * Returns the URL. Available after the video highlight was generated from server side.
	 * @return The URL
	 */
	public String getUrl() {
		return getString(Key.url);
	}

	public ProjectMetadata getUserStory() {
		return new ProjectMetadata(getJsonObject(Key.userStory));
	}

}
