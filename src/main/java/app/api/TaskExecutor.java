/*
 * Keeps one cached thread pool that runs SwingWorkers. It also tracks the workers that have not
 * finished, so shutdown can cancel them.
 */
package app.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingWorker;

/**
 * Runs SwingWorkers on a thread pool, off the event thread. The workers still running are
 * cancelled at shutdown.
 */
public final class TaskExecutor {

	private static TaskExecutor instance;

	/**
	 * A cached pool creates threads as needed, so submitted workers never wait for a free thread.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	private List<SwingWorker> workers = new ArrayList<SwingWorker>();

	private TaskExecutor() {
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	/**
	 * Starts the worker on the pool.
	 */
	public void submit(SwingWorker worker) {
		synchronized (workers) {
			// Removes finished workers first, so the list holds only unfinished ones plus the new
			// one.
			for (Iterator<SwingWorker> it = workers.iterator(); it.hasNext();) {
				if (it.next().isDone()) {
					it.remove();
				}
			}
			workers.add(worker);
		}
		// A SwingWorker is a Runnable, so its background work runs on a pool thread. This call is
		// made outside the lock.
		executor.execute(worker);
	}

	/**
	 * Cancels the workers still running and stops the pool.
	 */
	public void shutdown() {
		synchronized (workers) {
			for (SwingWorker worker : workers) {
				// cancel(true) also interrupts a worker that is running.
				worker.cancel(true);
			}
			workers.clear();
		}
		// After this, the pool rejects further submits with RejectedExecutionException, and the
		// singleton keeps this stopped pool.
		executor.shutdownNow();
	}
}
