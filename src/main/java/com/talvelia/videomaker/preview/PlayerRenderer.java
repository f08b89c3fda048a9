/*
 * Drives one Player per placed timeline item. The base renderer's onBegin creates and prepares a
 * player from the factory, renderWeighted hands that player the weighted clips for the current
 * time, and onEnd stops and discards it. Players are looked up by the item's key. prepare must run
 * before play, because play passes the cursor that prepare creates, and finish releases that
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

/**
 * Like the view-based renderer, but each placed item gets its own Player from the factory.
 */
public class PlayerRenderer<I extends Track, T extends TimedList<I>> extends com.talvelia.videomaker.timeline.TimelineRenderer<I, T, Void> {
    private final PlayerFactory<I> factory;
    /**
     * Keyed by the placed item's key; an entry lives from onBegin to onEnd.
     */
    private final Map<Integer, Player> players;
    private final Iterable<T> tracks;
    private Sequencer<I, T, Void>.Cursor playback;

    public PlayerRenderer(PlayerFactory<I> factory, Iterable<T> tracks) {
        this.factory = factory;
        this.tracks = tracks;
        this.players = new HashMap<>();
    }

    @Override
    protected Void renderWeighted(Void dest, PlacedItem<I> item, WeightedClips clips) {
        // Relies on onBegin having stored a player under this item's key.
        Player player = players.get(item.getKey());
        player.play(clips);
        return null;
    }

    public void play(long time) {
        renderAt(playback, tracks, time);
    }

    @Override
    protected void onBegin(PlacedItem<I> item) {
        Player<I> player = factory.createPlayer();
        player.prepare(item.getItem());
        players.put(item.getKey(), player);
    }

    @Override
    protected void onEnd(PlacedItem<I> item) {
        Player player = players.get(item.getKey());
        player.stop();
        players.remove(item.getKey());
    }

    public void prepare() {
        playback = newCursor();
    }

    public void finish() {
        release(playback);
    }

}
