/*
 * A background thread that drains the tasks of a TaskQueue one at a time. It takes a worker,
 * publishes it as the queue's current one, starts it and blocks on its result before taking the
 * next. When the queue is empty it sleeps for the queue's delayMs. An interrupt during either wait
 * ends the thread.
 */
package app.api;

import solvazo.MainWindow;

/**
 * Runs the workers of a {@link TaskQueue} one after the other.
 * 
 * @see TaskQueue#startMonitor()
 */
final class TaskMonitor extends Thread {
    private final TaskQueue queue;

    /**
     * The constructor.
     */
    TaskMonitor(TaskQueue queue) {
        this.queue = queue;
    }

    /**
     * Takes the next worker, makes it the current one, starts it and waits until it has finished.
     * An empty queue is polled again after {@code delayMs}. Ends when interrupted.
     */
    @Override
    public final void run() {
        while (true) {
            NamedWorker worker = this.queue.tasks.poll();
            if (worker != null) {
                this.queue.current = worker;
                // execute schedules the worker on SwingWorker's own executor. The get call below
                // is what keeps the workers from overlapping.
                worker.execute();
                try {
                    // A failure arrives as ExecutionException and a cancellation as
                    // CancellationException; both are caught below.
                    worker.get();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // cancelled, or failed and logged: go on with the next worker
                    if (!worker.isCancelled())
                        MainWindow.log.error("Task " + worker.getTaskName() + " failed", e);
                }
            } else {
                try {
                    Thread.sleep(this.queue.delayMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
