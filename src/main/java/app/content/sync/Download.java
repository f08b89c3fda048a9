package app.content.sync;

/**
 * Handle to one file download. onDone or onFailed hands back the int result given to start.
 */
public interface Download {
    public interface DownloadListener {
        void onFailed(int result);

        void onDone(Download download, int result);
    }

    boolean start(DownloadListener callback, int result);

    String getFilePath();
}
