package app.content.sync;

/**
 * Handle to one file download. onDone returns the handle together with an int result code.
 */
public interface Download {
    public interface DownloadListener {
        void onProgress(int percent);

        void onDone(Download download, int result);
    }

    boolean start(DownloadListener callback, int priority);

    String getUrl();
}
