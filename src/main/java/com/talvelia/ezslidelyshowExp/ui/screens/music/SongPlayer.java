/*
 * Toggles and switches songs on a single MediaPlayer and publishes its status. Choosing the
 * current song flips between play and pause. Choosing another song resets the player, marks LOAD
 * and prepares asynchronously, and playback begins only when onPrepared finds that same song still
 * loading. Completion and an unreadable file both return the status to PAUSE.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

import android.media.MediaPlayer;
import android.os.Handler;

import app.content.sync.MainThreadValue;

import java.io.IOException;

/**
 * Drives one MediaPlayer for a song list. Status starts as PAUSE; each change is stored and reaches
 * listeners through onStateChanged.
 */
public abstract class SongPlayer<T extends SongSelection> extends MainThreadValue<PlaybackStatus> {

    private T currentSong;
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    protected SongPlayer(Handler handler) {
        super(handler, PlaybackStatus.PAUSE);
    }
    

    /**
     * Sources are compared by reference along with the index. A null on either side never matches,
     * so the first play always loads.
     */
    private static boolean isSameSong(SongSelection song1, SongSelection song2) {
        return song1 != null && song2 != null && song1.getSource() == song2.getSource() && song1.getIndex() == song2.getIndex();
    }

    private void startPlayback() {
        mediaPlayer.start();
        setValue(PlaybackStatus.PLAY);
    }

    protected abstract void onStateChanged(PlaybackStatus status);

    @Override
    protected final void onValueChanged(PlaybackStatus value, boolean fromWorker) {
        onStateChanged(value);
    }

    public void play(T song) {
        if (isSameSong(song, currentSong)) {
            if (getValue() == PlaybackStatus.PLAY) {
                pause();
            } else {
                startPlayback();
            }
        } else {
            // LOAD and currentSong are set before preparing so that onPrepared can tell whether
            // this request is still the latest one.
            setValue(PlaybackStatus.LOAD);
            currentSong = song;
            // reset returns the player to its idle state so a new data source can be set.
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(new PreparedListener(song));
            mediaPlayer.setOnCompletionListener(new CompletionListener());
            try {
                mediaPlayer.setDataSource(song.getPath());
                mediaPlayer.prepareAsync();
            } catch (IOException ex) {
                // An unreadable song ends the load, so its row and the screen leave LOAD.
                setValue(PlaybackStatus.PAUSE);
            }
        }
    }

    public void pause() {
        mediaPlayer.pause();
        setValue(PlaybackStatus.PAUSE);
    }

    /**
     * Frees the player when its screen is gone; this player cannot play again.
     */
    public void release() {
        mediaPlayer.release();
    }

    public void stop() {
        // Only the published status differs from pause. Playing the same song afterwards calls
        // start and resumes from the paused position.
        mediaPlayer.pause();
        setValue(PlaybackStatus.STOP);
    }

    private class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A later play of the same song calls start, and a completed MediaPlayer then begins
            // again from the start of the track.
            setValue(PlaybackStatus.PAUSE);
        }
    }

    private class PreparedListener implements MediaPlayer.OnPreparedListener {

        private final SongSelection song;

        private PreparedListener(SongSelection song) {
            this.song = song;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // A pause, a stop or a newer song picked during preparation either moves the status
            // off LOAD or changes currentSong, so this stale preparation does not start playback.
            if (getValue() == PlaybackStatus.LOAD && isSameSong(song, currentSong)) {
                startPlayback();
            }
        }
    }


}
