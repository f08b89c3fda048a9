/*
 * Holds one value and reports each change on the main thread. setValue stores the value under a
 * lock. Called on the main looper, it then calls onValueChanged at once with fromPost false;
 * otherwise it posts the value to the handler, where onValueChanged runs with fromPost true.
 */
package app.content.sync;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadValue<T> {

    private final Object lock;
    private final Handler handler;
    private volatile T value;

    protected MainThreadValue(Handler mainHandler, T initialValue) {
        handler = mainHandler;
        lock = new Object();
        value = initialValue;
    }

    public final T getValue() {
        synchronized (lock) {
            return value;
        }
    }

    protected abstract void onValueChanged(T value, boolean fromPost);

    protected final void setValue(T value) {
        synchronized (lock) {
            this.value = value;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onValueChanged(value, false);
        } else {
            handler.post(new PostedValue(value));
        }

    }

    /**
     * Carries the value given to setValue, so a posted notification reports that value even if a
     * later set has replaced the field.
     */
    private class PostedValue implements Runnable {

        private final T value;

        private PostedValue(T value) {
            this.value = value;
        }

        @Override
        public void run() {
            onValueChanged(value, true);
        }
    }

}
