/*
 * Queues events onto the main thread's Handler and folds each one into a new state through the
 * subclass's reduce, then passes the previous and new state to onStateChanged. Because
 * handleMessage runs on the main looper, reduce and onStateChanged run one event at a time there,
 * sharing one fresh context from createContext. dispatchDelayed posts a Runnable that calls
 * dispatch after the delay, so delayed events join the same queue. The volatile state lets
 * getState on other threads see the latest reduced value.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainThreadReducer<E, S, T> implements Handler.Callback {
    private final Handler handler;
    private final Object lock = new Object();
    private volatile S state;

    protected MainThreadReducer(final S _initialState) {
        this.state = _initialState;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    protected abstract T createContext();

    protected abstract S reduce(final S _state, final E _event, final T _context);

    public void dispatch(final E _action) {
        synchronized(lock) {
            Message msg = new Message();
            msg.obj = _action;
            handler.sendMessage(msg);
        }
    }

    public void dispatchDelayed(final E _action, long _delay) {
        handler.postDelayed(new DelayedAction(_action), _delay);
    }

    public final S getState() {
        return state;
    }

    protected abstract void onStateChanged(final S _previousState, final S _currentState, final T _context);

    @Override
    public boolean handleMessage(Message msg) {
        final E action = (E) msg.obj;
        final S previousState = state;
        final T context = createContext();

        state = reduce(previousState, action, context);
        onStateChanged(previousState, state, context);
        // Returning false lets the Handler's own handleMessage also see the message after this
        // callback.
        return false;
    }

    private class DelayedAction implements Runnable {
        private final E action;

        private DelayedAction(E _action) {
            action = _action;
        }

        @Override
        public void run() {
            dispatch(action);
        }
    }
}
