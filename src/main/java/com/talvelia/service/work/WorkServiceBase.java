/*
 * Runs requested work on new threads inside a Service and broadcasts each worker's data, finish or
 * error to the action named in the request. onStartCommand turns an intent into a WorkRecord and a
 * Worker, records them, then runs Worker.execute on a new thread. The service itself receives the
 * worker's callbacks as its WorkStatusListener. records, which maps each running worker to its
 * record, is the shared state: a callback from a worker with no record sends nothing, and finish,
 * error and cancel each remove the record.
 */
package com.talvelia.service.work;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class WorkServiceBase<T extends WorkRequest> extends Service implements WorkStatusListener {

    private final Map<Worker, WorkRecord>  records = new ConcurrentHashMap<>();

    /**
     * Looks up the id in records and does nothing if it is unknown. The record is removed before
     * cancel, so nothing the worker reports afterwards is broadcast.
     */
    private synchronized void cancelWork(long workId) {
        for (Map.Entry<Worker, WorkRecord> rec : records.entrySet()) {
            if (rec.getValue().workId == workId) {
                records.remove(rec.getKey());
                rec.getKey().cancel();
                break;
            }
        }
    }

    protected abstract Serializer getSerializer();

    protected abstract Deserializer getDeserializer();

    protected abstract T createWorker(String workerType);

    private void sendResult(WorkRecord rec, CallbackType type, String dataType, String data) {
        // The broadcast uses the callback action from the request and is limited to this package,
        // matching the receiver that WorkClient registers.
        Intent intent = new Intent(rec.callbackAction);
        intent.setPackage(getPackageName());
        WorkBundle builder = new WorkBundle(new Bundle())
                .put(BundleKey.WORKER_TYPE, rec.worker.getWorkerType())
                .put(BundleKey.WORK_ID, rec.workId)
                .put(BundleKey.CALLBACK_TYPE, type);

        // A null type or null data leaves its key out, and the client then reads null for it.
        if (dataType != null) {
            builder.put(BundleKey.WORK_DATA_TYPE, dataType);
        }

        if (data != null) {
            builder.put(BundleKey.WORK_DATA, data);
        }

        Bundle extras = builder.getBundle();
        intent.putExtras(extras);
        sendBroadcast(intent);
    }

    private class WorkRunnable implements Runnable {

        Worker worker;
        String dataType;
        String data;

        @Override
        public void run() {
            Object payload = null;
            // Unless both the type and the data are present, the worker gets a null payload.
            if (dataType != null && data != null) {
                payload = getDeserializer().deserialize(dataType, data);
            }

            worker.execute(payload);
        }
    }

    private void startWork(WorkRecord rec, String dataType, String data) {
        Worker worker = rec.worker.getWorker();
        // If getWorker returns null, the request is neither recorded nor run, and nothing is
        // broadcast for its id.
        if (worker != null) {
            worker.setCallbacks(this);
            worker.setContext(this);

            WorkRunnable runnable = new WorkRunnable();
            runnable.worker = worker;
            runnable.dataType = dataType;
            runnable.data = data;

            // Recorded before the thread starts, so a worker that ends at once still finds it.
            records.put(worker, rec);

            new Thread(runnable).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getExtras() == null) {
            // START_NOT_STICKY: after the service is killed, the system does not recreate it just
            // to deliver a null intent.
            return START_NOT_STICKY;
        }

        Bundle extras = intent.getExtras();
        WorkBundle bundle = new WorkBundle(extras);
        long workId = bundle.getLong(BundleKey.WORK_ID);

        // A CANCEL key, whatever its value, takes priority over starting work.
        if (bundle.contains(BundleKey.CANCEL)) {
            cancelWork(workId);
            return START_NOT_STICKY;
        }

        if (bundle.contains(BundleKey.WORKER_TYPE)) {
            WorkRecord rec = new WorkRecord();
            rec.workId = workId;
            rec.worker = createWorker(bundle.getString(BundleKey.WORKER_TYPE));
            rec.callbackAction = bundle.getString(BundleKey.CALLBACK_ACTION);

            // The data is passed on only when both its type and its text are present.
            if (bundle.contains(BundleKey.WORK_DATA_TYPE) && bundle.contains(BundleKey.WORK_DATA)) {
                startWork(rec, bundle.getString(BundleKey.WORK_DATA_TYPE), bundle.getString(BundleKey.WORK_DATA));
            } else {
                startWork(rec, null, null);
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Synchronized with cancelWork, onData and onError, so a finish or an error cannot interleave
     * with a cancel in progress.
     */
    @Override
    public synchronized void onFinished(Worker worker) {
        if (records.containsKey(worker)) {
            sendResult(records.get(worker), CallbackType.FINISH, null, null);
            records.remove(worker);
        }
    }

    @Override
    public synchronized void onData(Worker worker, Object data) {
        // DATA keeps the record, so a worker can report several times before it finishes.
        if (records.containsKey(worker)) {
            String dataType = getSerializer().getTypeName(data);
            String dataString = getSerializer().serialize(data);
            sendResult(records.get(worker), CallbackType.DATA, dataType, dataString);
        }
    }

    @Override
    public synchronized void onError(Worker worker, Throwable t) {
        if (records.containsKey(worker)) {
            String dataString = ErrorCodec.serializeError(t);
            sendResult(records.get(worker), CallbackType.ERROR, null, dataString);
            records.remove(worker);
        }
    }

    /**
     * Links a worker to the client's id and reply action.
     */
    private class WorkRecord {
        T worker;
        long workId;
        String callbackAction;
    }
}
