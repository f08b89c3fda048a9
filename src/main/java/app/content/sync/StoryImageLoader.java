/*
 * Finds the story currently offered for download and hands its small cover image to one weakly
 * held listener. start enqueues a story request, and StoryCallback stores the payload. When that
 * request finishes, an AsyncTask fetches the cover bitmap off the main thread and passes a
 * non-null result to the listener. requestId stays non-zero from enqueue until the chain ends by
 * error, by a missing story or by image completion, which prevents duplicate requests. The mark
 * methods report a story as downloaded or dismissed and ignore the reply.
 */
package app.content.sync;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.render.loader.BitmapDownloader;
import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkListener;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;
import story.model.HashAction;
import story.model.Story;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class StoryImageLoader {
    /**
     * Guards listenerRef, which callers set and clear while onPostExecute reads it.
     */
    private final Object lock = new Object();
    private final WorkServiceClient service;
    private long requestId;
    private Story story;
    /**
     * Weak so the loader does not keep a listener alive. A listener with no other strong reference
     * can be collected, and it is then not called.
     */
    private Reference<ImageListener> listenerRef;

    public interface ImageListener {
        void onImageLoaded(Story story, Bitmap image);
    }

    public StoryImageLoader(WorkServiceClient service) {
        this.service = service;
    }

    public void clearListener() {
        synchronized (lock) {
            this.listenerRef = null;
        }
    }

    /**
     * Replaces any previous listener, then starts a request if none is running.
     */
    public void setListener(ImageListener listener) {
        register(listener);
        start();
    }

    public void register(ImageListener listener) {
        synchronized (lock) {
            this.listenerRef = new WeakReference<ImageListener>(listener);
        }
    }

    public void start() {
        if (requestId == 0) {
            // Enqueue story retrieval as this hasn't been done.
            requestId = service.enqueue(
                    WorkType.DOWNLOADABLE_STORY,
                    new StoryCallback()
            );
        }
    }

    /**
     * The work is enqueued with a NoopCallback, so neither success nor failure is seen here.
     */
    public void markDownloaded(String hashId) {
        HashAction action = new HashAction(hashId, "downloaded");
        service.enqueue(
                WorkType.DOWNLOADABLE_STORY_UPDATE,
                new NoopCallback(),
                action
        );
    }

    /**
     * Does nothing unless a story has been fetched and marked downloadable, because its hash id is
     * needed.
     */
    public void markDismissed() {
        if (hasStory()) {
            HashAction action = new HashAction(story.getHashId(), "dismissed");
            service.enqueue(
                    WorkType.DOWNLOADABLE_STORY_UPDATE,
                    new NoopCallback(),
                    action
            );
        }
    }

    public boolean hasStory() {
        return story != null && story.isDownloadableStoryExists();
    }

    private class StoryCallback implements WorkListener<WorkType> {

        @Override
        public void onFinished(WorkType type, long workId) {
            // Without an offered story there is no cover to fetch and nothing to show.
            if (!hasStory()) {
                // Clearing the id lets a later start() ask again.
                requestId = 0;
                return;
            }
            ImageTask task = new ImageTask();
            task.execute(new String[]{ story.getCoverPhotos().getSmall() });
        }

        @Override
        public void onData(WorkType type, long workId, WorkResult result) {
            story = (Story) result.getPayload();
        }

        @Override
        public void onError(WorkType type, long workId, WorkError error) {
            requestId = 0;
        }
    }

    private class NoopCallback implements WorkListener<WorkType> {

        @Override
        public void onFinished(WorkType type, long workId) {}

        @Override
        public void onData(WorkType type, long workId, WorkResult result) {}

        @Override
        public void onError(WorkType type, long workId, WorkError error) {}
    }

    private class ImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Any failure, checked or not, becomes a null bitmap, which onPostExecute treats
                // as nothing to deliver.
                bitmap = BitmapDownloader.fetchBitmap(params[0], 20000, 40000);
            } catch (Throwable error) {
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread. The id is cleared whether or not a bitmap
            // arrived, so start() can fetch again.
            requestId = 0;

            if (bitmap != null) {
                synchronized (lock) {
                    // A listener cleared while the image was downloading receives nothing.
                    if (listenerRef == null || story == null) return;

                    ImageListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onImageLoaded(story, bitmap);
                    }
                }
            }
        }
    }
}
