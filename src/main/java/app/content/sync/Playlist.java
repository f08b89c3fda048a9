package app.content.sync;

/**
 * Named playlist with Download handles for its first, next, last and current entries.
 */
public interface Playlist {
    String getId();

    String getName();

    String getType();

    int getIndex();

    long getDuration();

    Download getFirst();

    Download getNext();

    Download getLast();

    Download getCurrent();
}
