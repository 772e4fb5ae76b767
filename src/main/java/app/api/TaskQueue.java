package app.api;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of {@link NamedWorker} tasks.
 * 
 * @see NamedWorker
 * 
 *
 */
public final class TaskQueue {

	// the holder of the named workers
	public ConcurrentLinkedQueue<NamedWorker> tasks = new ConcurrentLinkedQueue<NamedWorker>();

	// the task currently running
	NamedWorker current = null;

	long delayMs = 1000;

	/**
	 * Checks if the tasks list contains a worker.
	 * 
	 * @param name
	 *            The name of the worker
	 */
	public final boolean containsName(String name) {

		// Scans a copied array so concurrent adds and removals do not disturb the loop.
		Object[] array = this.tasks.toArray();
		for (int i = 0; i < array.length; i++) {
			NamedWorker worker = (NamedWorker) array[i];
			if (worker.name.equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns {@code true} if the current task has been cancelled.
	 */
	public final boolean isCurrentCancelled() {
		// current must be set before calling this; a null current throws.
		return this.current.isCancelled();
	}

	/**
	 * Cancels a currently running task, if any.
	 */
	public final void cancelCurrent() {

		if (current != null) {
			// Unlike the worker pool, true here interrupts the thread running the task.
			current.cancel(true);
		}
	}

	/**
	 * Cancels all tasks in the queue, including the current one.
	 */
	public final void cancelAll() {
		while (!tasks.isEmpty()) {
			this.tasks.poll().cancel(true);
		}

		cancelCurrent();
	}

	/**
	 * Cancels all queued tasks except for the last one.
	 */
	public final void cancelExceptLast() {
		// poll removes from the head, so only the newest task survives: of A, B, C only C stays
		// queued.
		while (this.tasks.size() > 1) {
			this.tasks.poll().cancel(true);
		}
	}

	/**
	 * Returns the queued tasks, or {@code null} if there are none.
	 */
	public final Object[] snapshot() {
		// An empty queue yields null, not an empty array.
		if (this.tasks.size() > 0) {
			return this.tasks.toArray();
		}

		return null;
	}

	/**
	 * Returns {@code true} if tasks are queued or the current task is still running.
	 */
	public final boolean hasPending() {
		// A cancelled or finished current task counts as idle.
		if (this.tasks.size() <= 0 && (current == null || current.isCancelled() || current.isDone())) {
			return false;
		}
		return true;
	}

	/**
	 * Waits until the current task, if any, has finished, so the caller goes on while no task
	 * runs. Queued tasks stay queued and are not cancelled.
	 */
	public final void suspend() {
		NamedWorker worker = this.current;
		if (worker != null) {
			try {
				worker.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				// cancelled or failed: it is not running either way
			}
		}
	}

	/**
	 * Starts the monitor thread of this queue.
	 */
	public final void startMonitor() {
		Thread t = new TaskMonitor(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
}
