package org.velreren.basecore.job;

/** Another name of {@link JobDispatcher}. */
public class JobManagerUtils extends JobDispatcher {

    public static long postRunnable(Runnable runnable, String name) {
        return post(runnable, name);
    }
}
