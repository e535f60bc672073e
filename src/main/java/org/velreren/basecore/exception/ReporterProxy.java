/*
 * Delivers Reportables to a replaceable ErrorReporter sink on a background job, passing each one's
 * throwable and error message.
 */
package org.velreren.basecore.exception;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.job.JobDispatcher;

public final class ReporterProxy {
    private static ErrorReporter reporter = new ErrorReporter() {
        @Override
        public void report(Throwable e, String errorMessage) {
            org.velreren.basecore.utils.ErrorReporter.report(e, errorMessage);
        }
    };

    /**
     * Replaces the sink (by default the app's utils.ErrorReporter).
     */
    public static void setReporter(ErrorReporter sink) {
        // The field is read inside each job rather than when report is called; a null sink makes
        // the jobs skip delivery.
        reporter = sink;
    }

    static void report(final Reportable r) {
        // Null reportables are ignored without posting a job.
        if (r != null) {
            JobDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ReporterProxy.reporter != null) {
                            reporter.report(r.getThrowable(), r.getErrorMessage());
                        }
                    } catch (Exception e) {
                        //debug模式下直接抛出，release模式下忽略
                        if (CoreLogs.Log2.isDebug()) {
                            throw e;
                        }
                    }
                }
            }, "QYExceptionReporterProxy");
        }
    }
}
