package org.velreren.basecore.job;

/**
 * Runs jobs and plain runnables on the default job manager's pool.
 */
public class JobDispatcher {
    private static final JobManager manager = new JobManager.Builder().build();

    /**
     * Queues a task at the priority it was given (withPriority) and returns its job id. Its
     * onPreExecute runs first, then compute on a worker, then onSuccess with the result.
     */
    public static long dispatch(ParamTask task) {
        task.getCallback().onResult(MessageHandler.PRE_EXECUTE, null);
        return manager.getPool().submit(task, task.getQueuePriority());
    }

    public static long post(Runnable runnable) {
        return post(runnable, "");
    }

    public static long post(final Runnable runnable, String name) {
        ParamTask<Object, Object> task = new ParamTask<Object, Object>(Object.class) {
            @Override
            public Object compute(Object... params) {
                runnable.run();
                return null;
            }
        };
        return manager.getPool().submit(task.withName(name), 0);
    }

    public static long execute(Runnable runnable, String name) {
        return post(runnable, name);
    }

    public static long postTask(Runnable runnable, String name) {
        return post(runnable, name);
    }
}
