/*
 * Turns an ExceptionInfo into a Reportable, or returns null when the input is unsampled or
 * consumed. process first drops null or unsampled input, then branches on the silent flag. The
 * non-silent path offers the exception to the tryHandle hook and otherwise wraps it in
 * IndexErrorWrapperChild. The silent path offers it to tryFallback, then to the shared handler
 * list, and finally wraps it in RuntimeBizException. Each call gets a fresh HandledFlag, so a hook
 * or handler can stop processing with a null result. Both default wrappers store the built report
 * text as their module, which later comes back as their error message.
 */
package org.velreren.basecore.exception;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.errors.ClassCastWrapper;
import org.velreren.basecore.errors.ClassNotFoundWrapper;
import org.velreren.basecore.errors.ConcurrentModificationWrapper;
import org.velreren.basecore.errors.IllegalArgumentWrapper;
import org.velreren.basecore.errors.IndexErrorWrapperChild;
import org.velreren.basecore.errors.IndexOutOfBoundsWrapper;
import org.velreren.basecore.errors.InflateWrapper;
import org.velreren.basecore.errors.NullPointerWrapper;
import org.velreren.basecore.errors.OutOfMemoryWrapper;
import org.velreren.basecore.errors.ResourcesNotFoundWrapper;

public class ExceptionProcessor<T extends ExceptionInfo> {

    /**
     * Static, so every processor instance and subclass shares the same list. runHandlers uses the
     * first handler whose matches returns true, so the registration order below is the priority
     * order.
     */
    protected static LinkedList<ExceptionHandler> handlers = new LinkedList<>();

    static {
        handlers.add(new ClassCastWrapper.ClassCastMatcher());
        handlers.add(new ClassNotFoundWrapper.ClassNotFoundMatcher());
        handlers.add(new ConcurrentModificationWrapper.ConcurrentModificationMatcher());
        handlers.add(new IndexOutOfBoundsWrapper.IndexOutOfBoundsMatcher());
        handlers.add(new InflateWrapper.InflateMatcher());
        handlers.add(new IllegalArgumentWrapper.IllegalArgumentMatcher());
        handlers.add(new NullPointerWrapper.NullPointerMatcher());
        handlers.add(new OutOfMemoryWrapper.OutOfMemoryMatcher());
        handlers.add(new ResourcesNotFoundWrapper.ResourcesNotFoundMatcher());
    }

    private Reportable processNotSilent(@NonNull T exceptionInfo) {
        HandledFlag flag = new HandledFlag();
        Reportable reportable = tryHandle(exceptionInfo, flag);
        // Non-silent input never reaches the handler list; only tryHandle can convert or consume
        // it.
        if (reportable != null || flag.isHandled()) {
            return reportable;
        }
        return wrapUnhandled(exceptionInfo);
    }

    private Reportable processSilent(@NonNull T exceptionInfo) {
        HandledFlag flag = new HandledFlag();
        Reportable reportable = tryFallback(exceptionInfo, flag);
        if (reportable != null || flag.isHandled()) {
            return reportable;
        }
        return runHandlersOrWrap(exceptionInfo, flag);
    }

    @Nullable
    private Reportable runHandlersOrWrap(@NonNull T exceptionInfo, HandledFlag flag) {
        // A null result from no match is wrapped in RuntimeBizException; a consumed
        // exception returns null.
        Reportable reportable = runHandlers(exceptionInfo, handlers, flag);
        // A matching handler whose handle returns null does not set the flag, so that exception is
        // wrapped here as well.
        if (reportable == null && !flag.isHandled()) {
            Throwable e = exceptionInfo.getThrowable();
            String errorMessage = exceptionInfo.getErrorMessage();
            reportable = new RuntimeBizException(e);
            reportable.setModule(errorMessage);
        }
        return reportable;
    }

    @NonNull
    private Reportable wrapUnhandled(@NonNull T exceptionInfo) {
        Reportable reportable = new IndexErrorWrapperChild(exceptionInfo.getThrowable());
        reportable.setModule(exceptionInfo.getErrorMessage());
        return reportable;
    }

    /**
     * 处理异常时不一定返回上报异常：未通过采样，或异常被Handler消费时返回null
     *
     * @return Reportable
     */
    @Nullable
    public final Reportable process(T exceptionInfo) {
        if (exceptionInfo == null) {
            return null;
        }
        // Sampling is checked before any hook or handler runs, so unsampled input returns null
        // with no conversion.
        if (!exceptionInfo.shouldReport()) {
            return null;
        }

        if (!exceptionInfo.isSilent()) {
            return processNotSilent(exceptionInfo);
        } else {
            return processSilent(exceptionInfo);
        }
    }


    /**
     * @return Reportable: 第一个匹配的Handler转换出的结果；无匹配或已被消费时返回null
     */
    @Nullable
    protected final Reportable runHandlers(T exceptionInfo, List<ExceptionHandler> handlers, HandledFlag flag) {
        if (exceptionInfo == null || handlers == null || handlers.isEmpty()) {
            return null;
        }

        // Handlers are tried in list order, and the loop stops at the first match, whether that
        // handler consumes or converts.
        for (ExceptionHandler handler : handlers) {
            try {
                if (handler.matches(exceptionInfo)) {
                    if (handler.consumes(exceptionInfo)) {
                        flag.markHandled();
                        return null;
                    } else {
                        return handler.handle(exceptionInfo.getThrowable(), exceptionInfo.getErrorMessage());
                    }
                }
            } catch (Exception e) {
                //debug模式下直接抛出，release模式下忽略
                if (CoreLogs.Log2.isDebug()) {
                    // In release builds a throwing handler is skipped and the next one is tried;
                    // in debug the exception propagates out of process.
                    throw e;
                }
            }
        }
        return null;
    }

    /**
     * 该方法可由子类复写，在非静默模式下处理异常；返回null且未标记消费时使用默认包装
     *
     * @return Reportable: 允许返回null
     */
    @Nullable
    protected Reportable tryHandle(@NonNull T exceptionInfo, HandledFlag flag) {
        return null;
    }

    /**
     * 该方法可由子类复写，在静默模式下先于Handler列表处理异常；返回null且未标记消费时交给Handler列表
     *
     * @return Reportable: 允许返回null
     */
    @Nullable
    protected Reportable tryFallback(@NonNull T exceptionInfo, HandledFlag flag) {
        return null;
    }

    /**
     * Per-call marker that hooks and handlers set to say the exception was consumed; nothing here
     * clears it once set.
     */
    public static class HandledFlag {
        private boolean handled = false;
        public void markHandled() {
            handled = true;
        }

        public boolean isHandled() {
            return handled;
        }
    }
}
