/*
 * Drives one run of a job through its states. run marks PROCESSING and calls process, then ends in
 * FINISHED followed by onSuccess, in CANCELED if cancel was called during processing, or in FAILED
 * or FAILED_NO_INTERNET followed by onFailed. States are saved through PersistentTask and parsed
 * back by enum name.
 */
package com.talvelia.videomaker;

import android.content.Context;

public abstract class VideoTask<T> extends PersistentTask<Status> {
    private boolean cancelRequested;

    protected VideoTask() {
        super(Status.PROCESSING);
    }

    @Override
    protected Status parseState(String text) {
        return Status.valueOf(text);
    }

    public void run(Context context, T arg) {
        // Reset on every run, so a cancel made before run starts is forgotten.
        cancelRequested = false;
        setState(context, Status.PROCESSING);
        try {
            process(context, arg);
            // A cancelled process that returns normally ends CANCELED, while one that throws ends
            // FAILED.
            if (cancelRequested) {
                setState(context, Status.CANCELED);
            } else {
                setState(context, Status.FINISHED);
                onSuccess(context);
            }
        } catch (RenderException err) {
            final boolean noInternet = err.isNoInternet();
            setState(context, noInternet ? Status.FAILED_NO_INTERNET : Status.FAILED);
            // onFailed gets the wrapped cause, not the RenderException itself.
            onFailed(noInternet, err.getCause());
        } catch (Throwable err) {
            // This also catches anything thrown by onSuccess after FINISHED was saved, which
            // changes the state to FAILED.
            setState(context, Status.FAILED);
            onFailed(false, err);
        }
    }

    public void cancel() {
        cancelRequested = true;
        onCancel();
    }

    protected abstract void process(Context context, T arg)
            throws RenderException;

    protected abstract void onSuccess(Context context);

    protected abstract void onFailed(boolean notInternet, Throwable err);

    protected abstract void onCancel();
}
