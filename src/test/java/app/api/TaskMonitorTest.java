/*
 * Queues three workers whose sleep times fall from first to last, then checks that the task
 * monitor runs them strictly in queue order, using the last worker's result as the signal that all
 * have run.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskMonitorTest {

    private static final class Recorder extends NamedWorker {
        private final List<String> order;
        private final long millis;

        Recorder(String name, long millis, List<String> order) {
            super(name, false);
            this.millis = millis;
            this.order = order;
        }

        @Override
        protected Object doInBackground() throws Exception {
            // The first worker is the slowest, so running them side by side would change the order.
            Thread.sleep(this.millis);
            this.order.add(getTaskName());
            return null;
        }
    }

    @Test
    public void runsQueuedWorkersOneAfterTheOther() throws Exception {
        // Synchronized because each worker adds its name from its own background thread.
        List<String> order = Collections.synchronizedList(new ArrayList<String>());
        TaskQueue queue = new TaskQueue();
        queue.delayMs = 10;
        queue.tasks.add(new Recorder("a", 300, order));
        queue.tasks.add(new Recorder("b", 100, order));
        Recorder last = new Recorder("c", 0, order);
        queue.tasks.add(last);

        queue.startMonitor();
        // Waiting on c alone is enough only because the queue runs one worker at a time; get
        // throws after ten seconds if c never finishes.
        last.get(10, TimeUnit.SECONDS);

        assertEquals(Arrays.asList("a", "b", "c"), order);
    }
}
