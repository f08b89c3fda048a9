package app.content.sync;

/**
 * Loads asynchronously and reports the configuration revision, or a failure.
 */
public interface Loadable {
    public interface LoadListener {
        void onFailed();

        void onLoaded(long revision);
    }

    void load(LoadListener listener);
}
