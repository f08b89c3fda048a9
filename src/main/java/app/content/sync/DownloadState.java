/*
 * States of a download: idle, running, finished or failed.
 */
package app.content.sync;

public enum DownloadState {
    IDLE,
    DOWNLOADING,
    FINISHED,
    FAILED;
}
