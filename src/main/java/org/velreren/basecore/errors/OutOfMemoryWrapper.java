/*
 * Turns an OutOfMemoryError into a module-tagged OutOfMemoryWrapper; the nested matcher tests the
 * throwable held by an ExceptionInfo, and handle wraps a throwable and sets its module.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class OutOfMemoryWrapper extends RuntimeBizException {

    public OutOfMemoryWrapper(Throwable cause) {
        super(cause);
    }

    public static class OutOfMemoryMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable biz = new OutOfMemoryWrapper(throwable);
            biz.setModule(module);
            return biz;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // OutOfMemoryError is an Error rather than an Exception, yet it still matches because
            // getThrowable returns a plain Throwable.
            return cause instanceof OutOfMemoryError;
        }
    }

}
