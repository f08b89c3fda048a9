/*
 * Drives view-based players for a set of tracks. As an item becomes active, onBegin asks the
 * PlayerHost for a ViewPlayer; renderWeighted passes that player to the host with the item's
 * track, start time and weighted clips; onEnd has the host release it. play creates a cursor on
 * first use and stop releases it. Both are synchronized, so a play after stop starts with a new
 * cursor.
 */
package com.talvelia.videomaker.preview;

import com.talvelia.videomaker.timeline.PlacedItem;
import com.talvelia.videomaker.timeline.Sequencer;
import com.talvelia.videomaker.timeline.TimedList;
import com.talvelia.videomaker.timeline.Track;
import com.talvelia.videomaker.timeline.WeightedClips;

import java.util.HashMap;
import java.util.Map;

public class TimelineRenderer<I extends Track, T extends TimedList<I>> extends com.talvelia.videomaker.timeline.TimelineRenderer<I, T, Void> {
    private final PlayerHost host;
    /**
     * Keyed by the placed item's key; an entry lives from onBegin to onEnd.
     */
    private final Map<Integer, ViewPlayer> players;
    private final Iterable<T> tracks;
    private Sequencer<I, T, Void>.Cursor playback;

    public TimelineRenderer(PlayerHost host, Iterable<T> tracks) {
        this.host = host;
        this.tracks = tracks;
        this.players = new HashMap<>();
    }

    @Override
    protected Void renderWeighted(Void dest, PlacedItem<I> item, WeightedClips clips) {
        host.play(players.get(item.getKey()), item.getTrackIndex(), item.getStartTime(), clips);
        return null;
    }

    public synchronized void play(long time) {
        // Creating the cursor lazily lets play start again after stop has cleared it.
        if (playback == null) {
            playback = newCursor();
        }
        renderAt(playback, tracks, time);
    }

    @Override
    protected void onBegin(PlacedItem<I> item) {
        ViewPlayer player = host.createPlayer(item.getItem(), item.getTrackIndex());
        players.put(item.getKey(), player);
    }

    @Override
    protected void onEnd(PlacedItem<I> item) {
        host.release(players.get(item.getKey()), item.getTrackIndex());
        players.remove(item.getKey());
    }

    public synchronized void stop() {
        if (playback != null) {
            release(playback);
            playback = null;
        }
    }

    /**
     * Total length of the tracks as the base renderer computes it; VideoPreview uses it as the
     * ticker's duration.
     */
    public long getDuration() {
        return getTotalDuration(tracks);
    }

}
