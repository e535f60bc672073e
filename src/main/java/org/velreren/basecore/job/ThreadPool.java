package org.velreren.basecore.job;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.basecore.utils.ExceptionLogger;

/**
 * The job manager's workers. Waiting jobs run highest priority first, then oldest first; a job whose
 * attempt asks for a retry is queued again until the manager's retry limit, where its callback gets the
 * final failure.
 */
public class ThreadPool {
    private final JobManager manager;
    private final ThreadPoolExecutor executor;
    private final AtomicLong ids = new AtomicLong();

    ThreadPool(final JobManager manager) {
        this.manager = manager;
        final AtomicInteger threads = new AtomicInteger();
        final JobComparator byAge = new JobComparator(new Comparator<JobInfo>() {
            @Override
            public int compare(JobInfo a, JobInfo b) {
                return a.getId().compareTo(b.getId());
            }
        });
        Comparator<Runnable> order = new Comparator<Runnable>() {
            @Override
            public int compare(Runnable a, Runnable b) {
                JobInfo x = ((Attempt) a).info;
                JobInfo y = ((Attempt) b).info;
                if (x.getPriority() != y.getPriority()) {
                    return x.getPriority() > y.getPriority() ? -1 : 1;
                }
                return byAge.compareJobs(x, y);
            }
        };
        // The queue is unbounded, so the pool keeps its core size.
        executor = new ThreadPoolExecutor(manager.getCorePoolSize(), manager.getMaxPoolSize(), 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(11, order), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, manager.getName() + "-" + threads.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Queues the job and returns its id.
     */
    public long submit(BaseJob job, int priority) {
        long id = ids.incrementAndGet();
        JobInfo info = new JobInfo(id, priority, job.getName(), 0, job, System.nanoTime(), System.currentTimeMillis(), 0);
        job.markQueued();
        executor.execute(new Attempt(info));
        return id;
    }

    private class Attempt implements Runnable {
        final JobInfo info;

        Attempt(JobInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            BaseJob job = info.getJob();
            try {
                JobInfo.ResultHolder holder = info.run(info.getAttempt());
                if (holder == null) {
                    return;
                }
                if (!holder.success && info.getAttempt() < manager.getRetryLimit()) {
                    info.setAttempt(info.getAttempt() + 1);
                    executor.execute(this);
                    return;
                }
                if (!holder.success && job.isRetryable()) {
                    // The manager's retry limit ended the job before its own last attempt.
                    job.getCallback().onResult(MessageHandler.FAILED, null);
                }
                if (holder.success && holder.result != null) {
                    job.getCallback().onResult(MessageHandler.RESULT, holder.result);
                }
                if (manager.getListener() != null) {
                    manager.getListener().onJobFinished(job);
                }
            } catch (Throwable t) {
                ExceptionLogger.log(t);
            }
        }
    }
}
