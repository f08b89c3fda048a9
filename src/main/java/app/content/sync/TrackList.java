/*
 * Loads a featured track list from a URL through the work service and turns each entry into a
 * Track whose audio maps to a file in the music directory. fetch enqueues the request. onData
 * builds the entries and adds them, and onFinished or onError then sets the final state. The audio
 * is not downloaded here, because each handle is opened with autodl false.
 */
package app.content.sync;

import android.os.Handler;

import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkListener;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;
import story.model.FeaturedTrackList;

import java.io.File;

public class TrackList extends LoadingStore<Track> implements WorkListener<WorkType> {
    private final WorkServiceClient service;
    private final FileCache cache;
    private final String url;

    public TrackList(WorkServiceClient service, String url, File musicDir,
                     Handler handler) {
        super(handler);
        this.service = service;
        this.url = url;
        this.cache = new FileCache(service, musicDir);
    }

    @Override
    protected void fetch() {
        service.enqueue(WorkType.MUSIC, this, url);
    }

    @Override
    public void onFinished(WorkType type, long workId) {
        setState(DownloadState.FINISHED);
    }

    @Override
    public void onData(WorkType type, long workId, WorkResult result) {
        // Leftover '.tmp' files in the music directory are removed before new handles are opened.
        cache.clearTemp();

        FeaturedTrackList list = (FeaturedTrackList) result.getPayload();

        for (story.model.Track track : list) {
            TrackEntry entry = new TrackEntry();
            entry.id = track.getId();
            // The track id becomes the file name. An id that resolves outside the music directory
            // makes open throw IllegalArgumentException.
            entry.handle = cache.open(track.getAudioUrl(), track.getId(), false);
            entry.title = track.getTitle();
            entry.artist = track.getArtist();
            // Duration arrives as text, and a null or non-numeric value throws out of onData.
            entry.duration = (float) Double.parseDouble(track.getDuration());

            addItem(entry);
        }
    }

    @Override
    public void onError(WorkType type, long workId, WorkError error) {
        setState(DownloadState.FAILED);
    }

    private class TrackEntry implements Track {
        private String id;
        private Download handle;
        private String title;
        private String artist;
        private float duration;

        @Override
        public Download getHandle() {
            return handle;
        }

        @Override
        public String getArtist() {
            return artist;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}
