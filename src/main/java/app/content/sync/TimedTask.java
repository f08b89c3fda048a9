package app.content.sync;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a task in a separate thread with computation that times out.
 */
public abstract class TimedTask<T, R> {

    private volatile CountDownLatch latch;

    /**
     * Counting down early makes runWithTimeout return before compute finishes, with whatever
     * result holds then.
     */
    public void signal() {
        if (latch != null) {
            latch.countDown();
        }
    }

    protected abstract R compute(T param);

    private class ComputeTask implements Runnable {

        private final T input;
        // The latch of the call that started this task, and the task's own result, so a late
        // worker of an earlier call that timed out can neither release nor answer a newer call.
        private final CountDownLatch done = latch;
        private R result;
        private Throwable error;

        private ComputeTask(T input) {
            this.input = input;
        }

        @Override
        public void run() {
            try {
                result = compute(input);
            } catch (Throwable t) {
                error = t;
            } finally {
                done.countDown();
            }
        }
    }


    /**
     * Launches a thread to calculate a value asynchronously and waits up to the timeout
     * to time for the return (unlike an asyncTask we do not stop the thread but give up waiting).
     */
    protected R runWithTimeout(T param, long timeout, TimeUnit unit) {
        // On timeout the worker thread keeps running; its result is ignored. What compute throws
        // is rethrown here.
        try {
            latch = new CountDownLatch(1);
            ComputeTask worker = new ComputeTask(param);
            new Thread(worker).start();
            if (!latch.await(timeout, unit)) {
                throw new TimeoutException();
            }
            if (worker.error != null) {
                throw worker.error;
            }
            return worker.result;
        } catch (Throwable t) {
            // Rethrows checked exceptions such as TimeoutException and InterruptedException
            // unchanged; erasure turns the cast into a no-op.
            throw TimedTask.<RuntimeException>sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
