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
    private final PlayerFactory<I> renderer;
    private final Map<Integer, Player> holders;
    private final Iterable<T> items;
    private Sequencer<I, T, Void>.Cursor playback;

    public PlayerRenderer(PlayerFactory<I> renderer, Iterable<T> items) {
        this.renderer = renderer;
        this.items = items;
        this.holders = new HashMap<>();
    }

    @Override
    protected Void renderWeighted(Void dest, PlacedItem<I> item, WeightedClips clips) {
        Player player = holders.get(item.getKey());
        player.play(clips);
        return null;
    }

    /**
     * prepare must run first, since it creates the cursor used here.
     */
    public void play(long time) {
        renderAt(playback, items, time);
    }

    @Override
    protected void onBegin(PlacedItem<I> item) {
        // The player is loaded before it is stored, so renderWeighted only finds loaded players.
        Player<I> player = renderer.createPlayer();
        player.prepare(item.getItem());
        holders.put(item.getKey(), player);
    }

    @Override
    protected void onEnd(PlacedItem<I> item) {
        Player player = holders.get(item.getKey());
        // Stopped before removal so the player is still reachable by key.
        player.stop();
        holders.remove(item.getKey());
    }

    public void prepare() {
        playback = newCursor();
    }

    public void finish() {
        // Releases the cursor but keeps the field; prepare makes a new one.
        release(playback);
    }

}
