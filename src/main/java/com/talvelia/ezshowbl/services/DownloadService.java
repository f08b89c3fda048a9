/*
 * Runs a started, unbound service that takes a project id from each start intent and hands it to
 * C2dmRegistrar.register on a worker thread. onCreate builds a fixed five-thread pool,
 * onStartCommand checks the request id and submits one task per accepted intent, and onDestroy
 * shuts the pool down.
 */
package com.talvelia.ezshowbl.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import d.c.c.c2dm.C2dmRegistrar;
import d.c.b.log.Logger;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {
    /**
     * 25 seconds expressed in milliseconds, passed with TimeUnit.MILLISECONDS when the pool is
     * built.
     */
    private static final int KEEP_ALIVE_MILLIS = (int) TimeUnit.SECONDS.toMillis(25);
    private ThreadPoolExecutor executor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.executor = createExecutor();
        new HashMap();
    }

    @Override
    public void onDestroy() {
        // Each creation makes a new pool, so this one's threads end with the service.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Logger.logWarning("DownloadService", "DownloadService : onStartCommand : got null intent");
            return 2;
        }
        // A missing extra yields 0, which fails the check below and is logged as an error.
        int requestId = intent.getIntExtra("EXT_REQUEST_ID", 0);
        if (requestId != 12) {
            Logger.logError("DownloadService", new IllegalArgumentException("bad request id: " + requestId));
        } else {
            // A missing project id extra arrives here as null and is passed on unchanged.
            startDownload(intent.getStringExtra("EXT_PROJ_ID"));
        }
        return 2;
    }

    private ThreadPoolExecutor createExecutor() {
        // With core and maximum both 5 and an unbounded queue, at most five tasks run at once and
        // further ones wait in the queue.
        return new ThreadPoolExecutor(5, 5, KEEP_ALIVE_MILLIS, TimeUnit.MILLISECONDS, new LinkedBlockingDeque());
    }

    private void startDownload(final String projectId) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread rather than the main thread, and is given the application
                // object rather than the service.
                C2dmRegistrar.register(DownloadService.this.getApplication(), projectId);
            }
        });
    }
}
