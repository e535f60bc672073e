/*
 * Fluent entry point that captures the caller's stack at create, collects report fields into an
 * ExceptionInfoImpl and hands them to a background job. Each setter forwards to the info object
 * and returns this for chaining. report checks sampling on the calling thread, picks which
 * throwable to send, and posts the info to JobDispatcher. There a lazily created static
 * ExceptionProcessor converts the info, and the result reports itself.
 */
package org.velreren.basecore.exception;

import android.support.annotation.NonNull;

import org.velreren.basecore.job.JobDispatcher;

public final class ExceptionReporter {
    private ExceptionInfo info;
    private Throwable throwable;

    private ExceptionReporter() {
    }

    private ExceptionReporter(Throwable throwable) {
        this.throwable = throwable;
        info = new ExceptionInfoImpl();
    }

    public static ExceptionReporter create() {
        //用新建的Exception记录调用处的堆栈
        return new ExceptionReporter(new Exception());
    }

    /**
     * The code is stored as the report level.
     */
    public ExceptionReporter setCode(int code) {
        if (info != null) {
            info.setLevel(code);
        }
        return this;
    }

    public ExceptionReporter setSampling(int ratio, int base) {
        if (info != null) {
            info.setSampling(ratio, base);
        }
        return this;
    }

    public ExceptionReporter setModule(String module) {
        if (info != null) {
            info.setModule(module);
        }
        return this;
    }

    public ExceptionReporter setThrowable(Throwable e, boolean silent) {
        if (info != null) {
            info.setThrowable(e, silent);
        }
        return this;
    }

    public ExceptionReporter setCategory(String category) {
        if (info != null) {
            info.setCategory(category);
        }
        return this;
    }

    public ExceptionReporter setAction(String action) {
        if (info != null) {
            info.setAction(action);
        }
        return this;
    }

    public void report() {
        // shouldReport caches its decision, so the same check inside ExceptionProcessor.process
        // gives the same answer.
        if (info == null || !info.shouldReport()) return;
        if (info.getThrowable() == null) {
            // The caller-stack exception is reported non-silently, so it goes through
            // processNotSilent.
            info.setThrowable(throwable, false);
        } else {
            // A throwable supplied by the caller takes precedence, and the captured stack is
            // dropped.
            this.throwable = null;
        }
        reportAsync(info);
    }

    private static void reportAsync(@NonNull ExceptionInfo info) {
        JobDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // Created on the first job run and shared by all later reports.
                if (processor == null) {
                    processor = new ExceptionProcessor();
                }
                processor.process(info).report();
            }
        }, "SimpleExceptionReporter");
    }

    private static ExceptionProcessor processor;
}
