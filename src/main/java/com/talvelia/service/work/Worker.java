/*
 * Base class for a unit of work. execute runs doWork with the payload, then reports either onError
 * or onFinished to the callbacks set by the host; doWork may call reportData any number of times
 * before that. The callbacks and context must be set before execute, and without callbacks every
 * result is dropped.
 */
package com.talvelia.service.work;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public abstract class Worker<T> {

    private Context context;
    private WorkStatusListener callbacks;

    protected Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setCallbacks(WorkStatusListener callbacks) {
        this.callbacks = callbacks;
    }

    protected void reportData(Object data) {
        if (callbacks != null) {
            callbacks.onData(this, data);
        }
    }

    public final void execute(Object payload) {
        try {
            // The cast is unchecked, so a payload of the wrong type fails inside doWork and is
            // caught below as an error.
            doWork((T)payload);
        } catch (Throwable e) {
            // Catching Throwable reports Errors as well as exceptions, and the return skips
            // onFinished.
            if (callbacks != null) {
                callbacks.onError(this, e);
            }

            return;
        }

        if (callbacks != null) {
            callbacks.onFinished(this);
        }
    }

    protected abstract void doWork(T payload) throws IOException, InvalidKeyException, NoSuchAlgorithmException;

    public abstract void cancel();

}
