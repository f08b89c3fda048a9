/*
 * Sends work requests to a service by intent and passes the service's broadcast replies to a
 * listener for each request. enqueue stores a ResultDispatchThread under an id from
 * System.nanoTime, puts the worker type, id and reply action into the intent extras and starts the
 * service. The receiver, registered for getAction() in the constructor, matches each reply by
 * WORK_ID and queues it to that request's thread. That thread calls onData for each DATA reply and
 * stops after onFinished or onError, so listener methods run on a background thread.
 */
package com.talvelia.service.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public abstract class WorkClient<T extends WorkRequest> extends BroadcastReceiver {

    private final Context context;
    private final Map<Long, ResultDispatchThread> pendingRequests = new ConcurrentHashMap<>();

    public WorkClient(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered in the constructor, before any enqueue, so replies to the first request
            // can arrive. From Android 13 the receiver is marked not exported, so other apps
            // cannot send to it.
            context.registerReceiver(this, new IntentFilter(getAction()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, new IntentFilter(getAction()));
        }
    }

    public long enqueue(T workerRequest, WorkListener<T> listener) {
        return enqueue(workerRequest, listener, null);
    }

    public long enqueue(T workerRequest, WorkListener<T> listener, Object data) {
        // The id keys pendingRequests and is sent as WORK_ID, so the service's replies can be
        // routed back to this listener.
        long id = System.nanoTime();
        ResultDispatchThread listenerThread = new ResultDispatchThread(listener, workerRequest, id);
        pendingRequests.put(id, listenerThread);

        Intent intent = createIntent(context);
        // Limits the intent to this app's package.
        intent.setPackage(context.getPackageName());
        WorkBundle bundle = new WorkBundle(new Bundle())
                .put(BundleKey.WORKER_TYPE, workerRequest.getWorkerType())
                .put(BundleKey.WORK_ID, id)
                .put(BundleKey.CALLBACK_ACTION, getAction());

        // Without data no WORK_DATA keys are set, and the service passes a null payload to the
        // worker.
        if (data != null) {
            bundle.put(BundleKey.WORK_DATA_TYPE, getSerializer().getTypeName(data));
            bundle.put(BundleKey.WORK_DATA, getSerializer().serialize(data));
        }

        intent.putExtras(bundle.getBundle());
        context.startService(intent);
        return id;
    }

    protected abstract Intent createIntent(Context context);
    protected abstract Deserializer getDeserializer();

    protected String getAction() {
        // E.g. "com.talvelia.service.work.WorkServiceClient.ACTION"; the service broadcasts results
        // to this action.
        return getClass().getCanonicalName() + ".ACTION";
    }

    protected abstract Serializer getSerializer();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are copied, so the queued Bundle is a separate instance from the intent's.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = new Bundle(intent.getExtras());
            WorkBundle bundle = new WorkBundle(extras);

            // A reply without WORK_ID reads as 0. An id that is not in pendingRequests, such as
            // one already finished, is ignored.
            long id = bundle.getLong(BundleKey.WORK_ID);
            ResultDispatchThread listenerThread = pendingRequests.get(id);
            if (listenerThread != null) {
                listenerThread.enqueueBundle(extras);
            }
        }
    }

    /**
     * Handles one request's replies in order on a thread of its own.
     */
    private class ResultDispatchThread implements Runnable {
        private final WorkListener<T> listener;
        private final T request;
        private final long workId;
        private final Thread thread;
        private final BlockingQueue<Bundle> pendingBundles;

        ResultDispatchThread(WorkListener<T> listener, T request, long workId) {
            this.listener = listener;
            this.request = request;
            this.workId = workId;
            this.thread = new Thread(this);
            // Holds up to 100 unread replies; offer drops a reply when the queue is full.
            pendingBundles = new ArrayBlockingQueue<>(100);
        }

        void enqueueBundle(Bundle extras) {
            pendingBundles.offer(extras);

            // The thread is started on the first reply only, since a Thread can be started just
            // once.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
        }

        @Override
        public void run() {
            while (true) {
                Bundle extras;
                try {
                    extras = pendingBundles.take();
                } catch (InterruptedException e) {
                    return;
                }

                WorkBundle bundle = new WorkBundle(extras);
                // A reply with no callback type, or with an unknown one, ends the thread without
                // calling the listener or removing the pending entry.
                String typeString = bundle.getString(BundleKey.CALLBACK_TYPE);
                if (typeString == null) {
                    return;
                }

                CallbackType type;
                try {
                    type = CallbackType.valueOf(typeString);
                } catch (IllegalArgumentException e) {
                    return;
                }

                switch (type) {
                    case ERROR: {
                        // ERROR and FINISH are final: they remove the request from
                        // pendingRequests, so onReceive ignores any later reply for this id.
                        listener.onError(request, workId,
                                ErrorCodec.parseError(bundle.getString(BundleKey.WORK_DATA)));
                        pendingRequests.remove(workId);
                        return;
                    }
                    case DATA: {
                        String dataType = bundle.getString(BundleKey.WORK_DATA_TYPE);
                        String data = bundle.getString(BundleKey.WORK_DATA);
                        // The payload is not deserialized here; WorkResult.getPayload does that
                        // when the listener asks for it.
                        WorkResult result = new WorkResult(getDeserializer(), dataType, data);
                        listener.onData(request, workId, result);
                        break;
                    }
                    case FINISH: {
                        listener.onFinished(request, workId);
                        pendingRequests.remove(workId);
                        return;
                    }
                }
            }
        }
    }
}
