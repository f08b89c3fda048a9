/*
 * A track's title, artist, id and the download handle for its audio.
 */
package app.content.sync;

public interface Track {
    Download getHandle();

    String getArtist();

    String getId();

    String getTitle();
}
