/*
 * Stores a project's video and audio tracks in one JSON model. The first constructor puts the
 * video TrackList and the audio TrackGroupList under their keys. The getters wrap the stored
 * arrays again and build a new list object on every call.
 */
package com.talvelia.videomaker.project;

import com.talvelia.videomaker.timeline2.AudioClipList;
import com.talvelia.videomaker.timeline2.SourcedClipList;
import com.talvelia.videomaker.timeline2.TrackGroupList;
import com.talvelia.videomaker.timeline2.TrackList;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class TrackSet extends JsonModel {

    private enum TrackKey {
        VideoTracks,
        AudioTracks,
    }

    public TrackSet(TrackList videoTracks, TrackGroupList audioTracks) {
        super();
        putEnum(TrackKey.VideoTracks, videoTracks);
        putEnum(TrackKey.AudioTracks, audioTracks);
    }

    public TrackSet(JSONObject data) {
        super(data);
    }

    public Iterable<AudioClipList> getAudioTracks() {
        return new TrackGroupList(getJsonArray(TrackKey.AudioTracks));
    }

    public Iterable<SourcedClipList> getVideoTracks() {
        return new TrackList(getJsonArray(TrackKey.VideoTracks));
    }
}
