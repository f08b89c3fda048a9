/*
 * Hands bitmaps to the renderer in the order their paths were registered. Paths are collected with
 * addPath, then startLoading downloads them on a new thread and passes each result to a
 * BlockingResult that loadBitmap reads from. clear cancels that result.
 */
package com.talvelia.videomaker;

import android.graphics.Bitmap;

import app.render.bitmap.BitmapSource;
import app.render.loader.BitmapDownloader;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache implements BitmapSource {
    private final BlockingResult<Bitmap> bitmaps = new BlockingResult<>();
    /**
     * This list is not synchronized and the loader thread iterates it, so every addPath call must
     * come before startLoading.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public Bitmap loadBitmap(String path) {
        // The path argument is ignored: the caller gets the next result in registration order.
        return bitmaps.get();
    }

    public void clear() {
        bitmaps.cancel();
    }

    public void startLoading() {
        new Thread(new BitmapLoader()).start();
    }

    public void addPath(String path) {
        paths.add(path);
    }

    private class BitmapLoader implements Runnable {
        @Override
        public void run() {
            Bitmap bitmap = null;
            String currentPath = null;
            for (String path : paths) {
                try {
                    // Consecutive entries with the same path reuse the last downloaded bitmap.
                    if (!path.equals(currentPath)) {
                        bitmap = BitmapDownloader.fetchBitmap(path, 20000, 40000);
                        currentPath = path;
                    }
                    bitmaps.set(bitmap);
                } catch (InterruptedException err) {
                    // An interrupt cancels the result and skips every remaining path.
                    bitmaps.cancel();
                    break;
                } catch (Throwable err) {
                    // Other failures are recorded for this entry and the loop moves on.
                    // currentPath keeps its old value, so a repeat of the failed path is fetched
                    // again.
                    bitmaps.setException(err);
                }
            }
        }
    }
}
