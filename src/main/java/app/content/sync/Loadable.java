package app.content.sync;

/**
 * Loads asynchronously and reports the start, then completion with a size.
 */
public interface Loadable {
    public interface LoadListener {
        void onStart();

        void onLoaded(long size);
    }

    void load(LoadListener listener);
}
