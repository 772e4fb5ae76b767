package app.api;

import java.util.concurrent.ConcurrentLinkedDeque;

import javax.swing.SwingWorker;

import solvazo.SolvaZoMain;

/**
 * Pool of worker threads, each of them serving its own queue of tasks.
 * 
 * @see NamedWorker
 *
 */
public final class WorkerPool {

	/**
	 * The thread count is fixed when the pool is built; queues and running both have this length.
	 */
	private int threadCount = SolvaZoMain.numberOfThreadsDNG;

	// queue holder
	public ConcurrentLinkedDeque<NamedWorker> queues[];

	// to represent the current running tasks in the pool
	SwingWorker<?, ?> running[];

	// set by shutdown; the pool's threads end when they see it
	volatile boolean stopped = false;

	private boolean threadsStarted = false;

	// ----------------------------------
	public WorkerPool() {
		this.queues = new ConcurrentLinkedDeque[threadCount];
		running = new SwingWorker[threadCount];
		SolvaZoMain.log.debug("Launched worker with " + threadCount + " threads.");

		for (int i = 0; i < threadCount; i++) {
			queues[i] = new ConcurrentLinkedDeque<NamedWorker>();
		}
	}

	/**
	 * Computes the total number of tasks in all the queues, and those still running, so that
	 * waiting for 0 waits for their results.
	 */
	public final int size() {
		int total = 0;
		for (int i = 0; i < threadCount; i++) {
			total += queues[i].size();
			SwingWorker<?, ?> task = running[i];
			if (task != null && !task.isDone())
				total++;
		}
		return total;
	}

	/**
	 * Adds the task to the front of the queue selected by the id.
	 */
	public final void submitFirst(NamedWorker worker, int id) {

		// Ids map onto queues by remainder: id 5 with 4 threads goes to queue 1. The id must not
		// be negative, since the remainder would be a negative index.
		int classId = id % threadCount;
		this.queues[classId].addFirst(worker);

	}

	/**
	 * Adds the task to the end of the queue selected by the id.
	 */
	public final void submit(NamedWorker worker, int id) {
		int classId = id % threadCount;

		this.queues[classId].addLast(worker);
	}

	/**
	 * Cancels all queued and running tasks.
	 */
	public final void cancelAll() {

		for (int i = 0; i < threadCount; i++) {

			while (!this.queues[i].isEmpty()) {
				// Queued tasks are removed and flagged cancelled without interruption, so they
				// never start; poll gives null when the queue's thread took the last one first.
				NamedWorker queued = this.queues[i].poll();
				if (queued != null)
					queued.cancel(false);
			}

			if (running != null && running[i] != null) {
				// The running task is only flagged cancelled, not interrupted; it keeps running
				// until it checks isCancelled.
				running[i].cancel(false);
			}

		}

	}

	/**
	 * Starts the actual thread to execute the tasks
	 */
	public final void start() {

		startThreads();
	}

	/**
	 * Starts one thread per queue, once per pool.
	 */
	public final void startThreads() {

		// Each thread serves only the queue with its own index, and keeps running[index] up to
		// date; a second thread per queue would hide the first one's task.
		if (threadsStarted) {
			return;
		}
		threadsStarted = true;
		for (int i = 0; i < threadCount; i++) {
			WorkerThread thread = new WorkerThread(this, i);
			thread.setPriority(Thread.NORM_PRIORITY);
			thread.start();
		}

	}

	/**
	 * Cancels all tasks and ends the pool's threads.
	 */
	public final void shutdown() {
		stopped = true;
		cancelAll();
	}
}
