package app.api;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import solvazo.MainWindow;

/**
 * Serves one queue of the pool until the pool is shut down; the thread is not marked daemon.
 */
final class WorkerThread extends Thread {

	private WorkerPool pool;

	private int index;

	WorkerThread(WorkerPool pool, int index) {
		this.pool = pool;
		this.index = index;
	}

	public final void run() {
		while (!pool.stopped) {
			if (!pool.queues[index].isEmpty()) {
				// pollFirst can return null if another thread emptied the queue after the isEmpty
				// check.
				pool.running[index] = pool.queues[index].pollFirst();
				if(pool.running[index] != null){
					TaskExecutor.getInstance().submit(pool.running[index] );
				}
				// wait up to 60 seconds for the worker, cancel it on any failure
				try {
					if (pool.running[index] != null) {
						// Waits at most 60 seconds; on timeout the task is only flagged cancelled
						// and may keep running.
						pool.running[index].get(60, TimeUnit.SECONDS);
					}
				} catch (InterruptedException e) {
					if (pool.running[index] != null) {
						pool.running[index].cancel(false);
					}
				} catch (ExecutionException e) {
					MainWindow.log.error("Task " + ((NamedWorker) pool.running[index]).getTaskName() + " failed", e);
					if (pool.running[index] != null) {
						pool.running[index].cancel(false);
					}
				} catch (TimeoutException e) {
					if (pool.running[index] != null) {
						pool.running[index].cancel(false);
					}
				}catch (CancellationException e) {
					if (pool.running[index] != null) {
						pool.running[index].cancel(false);
					}
				}
			} else {
				try {
					// Idle polling every 10 ms; an interrupt is swallowed and the loop goes on.
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}

		}
	}
}
