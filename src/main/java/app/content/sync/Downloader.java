/*
 * Runs one file download on the caller's thread and waits for it through a timed task, while
 * another thread may cancel it. download builds a request and converts the timeout from seconds to
 * milliseconds for the transfer. It hands the same seconds value to runWithTimeout. An IOException
 * raised inside the worker is carried back in the result and rethrown to the caller unchecked.
 */
package app.content.sync;

import app.api.task.FileDownloader;
import app.settings.model.CancelToken;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Downloader {
    private final BlockingWorker worker = new BlockingWorker();

    private class DownloadRequest {
        String url;
        File file;
        int timeoutMs;
    }

    private class BlockingWorker extends TimedTask<DownloadRequest, DownloadResult>
            implements CancelToken {
        /**
         * Volatile because cancel() sets it from another thread while the download reads it
         * through isCancelled.
         */
        volatile boolean cancelled;

        @Override
        protected DownloadResult compute(DownloadRequest input) {
            DownloadResult result = new DownloadResult();
            try {
                // The worker is passed as the CancelToken. Its isCancelled() returns true once
                // cancel() has been called.
                FileDownloader.getInstance().download(input.url, input.file, 10000, input.timeoutMs, this);
            } catch (IOException error) {
                // The error is returned rather than thrown, so runAndWait can rethrow it to the
                // caller of download.
                result.error = error;
            }

            return result;
        }

        public void runAndWait(DownloadRequest request, int timeout) {
            DownloadResult result;
            try {
                result = runWithTimeout(request, timeout, TimeUnit.SECONDS);
                if (result != null && result.error != null) {
                    throw result.error;
                }
            } catch (Throwable t) {
                // Whatever is caught, including the stored IOException, leaves with its original
                // type. So download declares no checked exceptions yet can still throw
                // IOException.
                throw sneakyRethrow(t);
            }
        }

        // Rethrows the original throwable without wrapping or declaring it
        @SuppressWarnings("unchecked")
        private <E extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws E {
            // The cast is unchecked under erasure, so the original object is thrown. The
            // RuntimeException return type only lets callers write 'throw sneakyRethrow(t)', and
            // no such value is ever produced.
            throw (E) thrown;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void signal() {
            cancelled = true;
            super.signal();
        }
    }

    private class DownloadResult {
        IOException error;
    }

    public void cancel() {
        worker.signal();
    }

    public void download(String url, String filename, int timeout) {
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.file = new File(filename);
        // Example: a timeout of 30 gives 30000 ms to the downloader and 30 seconds to
        // runWithTimeout.
        request.timeoutMs = timeout * 1000;

        worker.runAndWait(request, timeout);
    }
}
