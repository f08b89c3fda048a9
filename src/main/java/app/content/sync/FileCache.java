/*
 * Maps remote files to local files under one directory and downloads them through the shared work
 * service. open checks that the target stays inside the directory and wraps a download request in
 * a handle. It can start the download at once when the file is not yet on disk. openNamed first
 * derives the file name from the URL. Each handle tracks its one outstanding work id, retries
 * socket timeouts and reports the outcome through flush.
 */
package app.content.sync;

import app.api.task.DownloadRequest;
import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkListener;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class FileCache {
    private final WorkServiceClient service;
    private final File saveDir;

    public FileCache(WorkServiceClient service, File dir) {
        this.service = service;
        this.saveDir = dir;
    }

    private static String sanitizeName(String name) {
        if (name == null) return null;

        int dot = name.lastIndexOf(".");
        if (dot > 0 && dot < name.length() - 1) {
            String ext = name.substring(dot);
            // Remove any querystring from extension
            ext = ext.replaceAll("\\?.*", "");
            name = name.substring(0, dot)
                    + ext;
        }
        name = name.replaceAll("[^a-zA-Z0-9.]", "");
        return name;
    }

    private File resolveInSaveDir(String filename) {
        File saveFile = new File(saveDir, filename);
        // With no directory set, the check is made against the current working directory, which is
        // what new File("") canonicalizes to.
        File base = saveDir != null ? saveDir : new File("");
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops a sibling such as '/data/music2' from counting as
            // inside '/data/music'.
            if (!basePath.endsWith(File.separator)) basePath += File.separator;
            // Canonical paths resolve '..' and symbolic links, so a name like '../x' that climbs
            // out of the directory is rejected with IllegalArgumentException.
            if (!saveFile.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid file name: " + filename);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + filename, e);
        }
        return saveFile;
    }

    public Download open(String url, String filename, boolean autodl) {
        File saveFile = resolveInSaveDir(filename);
        DownloadRequest task = new DownloadRequest(url,
                saveFile.getAbsolutePath(), 30);

        DownloadHandle handle = new DownloadHandle(service, task);
        // A file already on disk counts as ready, so autodl does not download it again. Without
        // autodl, nothing is enqueued here.
        if (autodl && !handle.isReady()) handle.onDispatch();

        return handle;
    }

    public Download openNamed(String url, boolean autodl) {
        String filename = sanitizeName(url);
        return open(url, filename, autodl);
    }

    public void clearTemp() {
        // Matching ignores case, so '.TMP' files are removed too. listFiles returns null when the
        // directory is missing or cannot be read.
        File temps[] = saveDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.toLowerCase().endsWith(".tmp");
            }
        });

        if (temps == null) return;
        for (File temp : temps) {
            // Files that cannot be deleted now are scheduled for deletion when the JVM exits.
            if (!temp.delete()) temp.deleteOnExit();
        }
    }

    private class DownloadHandle extends PendingCallbacks
            implements WorkListener<WorkType> {
        private final DownloadRequest request;
        private final WorkServiceClient service;
        /**
         * 0 means no request is outstanding. It is set from the enqueue result and cleared when
         * that request finishes or fails for good. It is volatile so that callbacks on other
         * threads see each write.
         */
        private volatile long requestId = 0;
        /**
         * Timeout retries left for this handle. The count is never restored, so across its life a
         * handle retries at most three timeouts.
         */
        private int retries = 3;

        DownloadHandle(WorkServiceClient service, DownloadRequest request) {
            this.service = service;
            this.request = request;
        }

        @Override
        public String getFilePath() {
            return request.getFilePath();
        }

        private void start() {
            // Make sure the paths exist
            File parent = new File(new File(request.getFilePath()).getParent());
            if (!parent.isDirectory()) parent.mkdirs();
            // Each enqueue, including a retry, replaces requestId, so callbacks that still carry
            // an earlier id are ignored afterwards.
            requestId = service.enqueue(WorkType.DOWNLOAD, this, request);
        }

        @Override
        void onDispatch() {
            // Not yet registered
            if (requestId == 0) start();
        }

        @Override
        boolean isReady() {
            File localFile = new File(request.getFilePath());
            return localFile.exists();
        }

        @Override
        public void onFinished(WorkType type, long id) {
            // Ignore callbacks for other requests
            if (requestId != id) return;
            // Cleared before flush so that a later onDispatch can start a fresh request.
            requestId = 0;
            flush(true);
        }

        @Override
        public void onData(WorkType type, long id, WorkResult result) {
        }

        @Override
        public void onError(WorkType type, long id, WorkError error) {
            // If error occurs that isn't for this request, discard it.
            if (requestId != id) return;

            // Try again on timeout
            if (error.matchesClass(SocketTimeoutException.class)
                    && retries > 0) {
                // Example: with retries at 3, three timeouts in a row each enqueue the same
                // request again. A fourth timeout reaches flush(false).
                --retries;
                start();
                return;
            }

            requestId = 0;
            flush(false);
        }
    }
}
