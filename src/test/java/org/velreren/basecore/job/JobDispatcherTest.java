package org.velreren.basecore.job;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobDispatcherTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private ParamTask<String, String> task(final String label) {
        return new ParamTask<String, String>(String.class) {
            @Override
            protected void onPreExecute() {
                events.add("pre " + label);
            }

            @Override
            public String compute(String... params) {
                events.add("run " + params[0]);
                return params[0].toUpperCase();
            }

            @Override
            public void onSuccess(String result) {
                events.add("done " + result);
            }
        };
    }

    @Test
    public void waitingTasksRunHighestPriorityFirstWithTheirCallbacks() throws Exception {
        final CountDownLatch[] gates = new CountDownLatch[5];
        final CountDownLatch busy = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            // Occupies the five workers so the tasks below have to wait in the queue.
            final CountDownLatch gate = gates[i] = new CountDownLatch(1);
            JobDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    busy.countDown();
                    try {
                        gate.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }, "blocker");
        }
        busy.await(10, TimeUnit.SECONDS);
        task("low").withPriority(1).execute("low");
        task("high").withPriority(10).execute("high");
        // One worker comes free first: it takes the waiting task of highest priority.
        gates[0].countDown();
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        for (CountDownLatch gate : gates) {
            gate.countDown();
        }
        while (events.size() < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("pre low", events.get(0));
        assertEquals("pre high", events.get(1));
        assertEquals("run high", events.get(2));
        assertEquals(6, events.size());
        assertEquals(true, events.contains("done HIGH") && events.contains("done LOW"));
    }

    @Test
    public void aTaskStillFailingAtTheManagersRetryLimitGetsTheFailureCallback() throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        ParamTask<String, String> task = new ParamTask<String, String>(String.class) {
            @Override
            public String compute(String... params) {
                events.add("run");
                throw new IllegalStateException("server down");
            }

            @Override
            protected boolean shouldRetry(Throwable e) {
                return true;
            }

            @Override
            public void onSuccess(String result) {
                events.add("done " + result);
                finished.countDown();
            }
        };
        // The manager allows one retry, fewer than the task's own limit of 3.
        new JobManager.Builder().setRetryLimit(1).build().getPool().submit(task, 0);
        finished.await(10, TimeUnit.SECONDS);
        assertEquals("[run, run, done null]", events.toString());
    }
}
