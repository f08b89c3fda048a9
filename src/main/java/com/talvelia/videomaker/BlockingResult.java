package com.talvelia.videomaker;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;

/**
 * An object where one thread writes a value and one thread reads. The writing thread blocks until
 * the reading thread has got the result. A CountDownLatch is used to signal that a new result has
 * been got.<p/>
 * <p/>
 * @param <T> The type of value
 */
public class BlockingResult<T> {
	/**
	 * Starts with one permit, so the first set() proceeds at once; a second set() waits until
	 * get() has taken the first value.
	 */
	private Semaphore writePermit = new Semaphore(1);
	private CountDownLatch readyLatch = new CountDownLatch(1);
	private T value;
	private Throwable error;

	/**
	 * Set a cancel status; a following {@code get()} call throws a {@code CancellationException}.
	 */
	public void cancel() {
		setException(new CancellationException());
	}

	/**
	 * Sets a new value.<p/>
	 * <p/>
	 * The operating thread must call {@code get()} before calling this method to set another value.
	 * The thread is blocked until the reader thread has called the {@code get()} method.
	 * <p/>
	 * @param value The input value
	 * <p/>
	 * @throws InterruptedException If the operating thread is blocked and got interrupted before
	 *         getting a value.
	 */
	public void set(T value) throws InterruptedException {
		// set() returns as soon as the value is published; only the next set() waits for the
		// reader.
		writePermit.acquire(); //blocking
		synchronized (this) {
			// After an error or a cancel no reader takes values, so the permit is passed on and
			// later calls return at once.
			if (error != null) {
				writePermit.release();
				return;
			}
			this.value = value;
			readyLatch.countDown();
		}
	}

	/**
	 * Set an error status; a following {@code get()} call throws an {@code ExecutionException}
	 * wrapping it.
	 */
	public void setException(Throwable exception) {
		// Takes no permit, so it never blocks, and hands one on, so a writer waiting in set()
		// returns. The error is never cleared, so every later get() throws.
		synchronized (this) {
			error = exception;
			readyLatch.countDown();
			writePermit.release();
		}
	}

	/**
	 * Returns the last set value. Blocks until a value is available.<p/>
	 * <p/>
	 * Operating thread won't be able to set a value until this method is called.
	 * <p/>
	 * @return The set value from operating thread.
	 * <p/>
	 * @throws ExecutionException Got a non-null exception object from {@code setException(Throwable)}.
	 */
	public T get() {
		try {
			readyLatch.await(); //blocking

			synchronized (this) {
				// Any stored CancellationException, including one passed to setException(), is
				// thrown as a new CancellationException rather than wrapped.
				if (error instanceof CancellationException)
					throw new CancellationException();
				if (error != null)
					throw new ExecutionException(error);
				// The new latch is installed before the permit is released, so the next set()
				// counts down a latch this reader has not passed yet.
				readyLatch = new CountDownLatch(1);
				writePermit.release();
				return value;
			}
		} catch (Throwable t) {
			// Rethrows checked exceptions such as ExecutionException or InterruptedException
			// undeclared; the return below is never reached.
			sneakyThrow(t);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
}
