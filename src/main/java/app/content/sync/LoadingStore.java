package app.content.sync;

import android.os.Handler;

/**
 * Base class for item stores that load their content on demand and report the download
 * state to attached listeners.
 */
abstract class LoadingStore<T> extends TrackedStore<T, StatusListener, DownloadState> implements EnumKeyed<StatusListener, DownloadState> {

    LoadingStore(Handler mainHandler) {
        super(mainHandler, DownloadState.IDLE);
    }

    protected abstract void fetch();

    @Override
    protected void onStateChanged(StatusListener listener, DownloadState newState) {
        listener.onStatusChanged(newState);
    }

    /**
     * Only IDLE and FAILED start a fetch, so calls while DOWNLOADING or FINISHED are ignored.
     * State is set before fetch so listeners see DOWNLOADING first.
     */
    public void startLoading() {
        final DownloadState state = getState();
        if (state == DownloadState.IDLE || state == DownloadState.FAILED) {
            setState(DownloadState.DOWNLOADING);
            fetch();
        }
    }
}
