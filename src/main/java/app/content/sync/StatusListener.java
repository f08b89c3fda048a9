/*
 * Receives the new DownloadState whenever a download's state changes.
 */
package app.content.sync;

public interface StatusListener {
    void onStatusChanged(DownloadState state);
}
