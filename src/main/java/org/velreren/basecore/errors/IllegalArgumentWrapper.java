/*
 * Groups several "illegal" exception types under one module-tagged IllegalArgumentWrapper; the
 * nested matcher tests the throwable held by an ExceptionInfo, and handle wraps a throwable and
 * sets its module.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;

import java.util.IllegalFormatException;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class IllegalArgumentWrapper extends RuntimeBizException {

    public IllegalArgumentWrapper(Throwable cause) {
        super(cause);
    }

    public static class IllegalArgumentMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable biz = new IllegalArgumentWrapper(throwable);
            biz.setModule(module);
            return biz;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // Accepts five exception families, subclasses included; for example, a
            // NumberFormatException matches through IllegalArgumentException, and the checked
            // IllegalAccessException matches too because the test runs on a plain Throwable.
            return cause instanceof IllegalStateException
                    || cause instanceof IllegalArgumentException
                    || cause instanceof IllegalFormatException
                    || cause instanceof IllegalThreadStateException
                    || cause instanceof IllegalAccessException;
        }
    }
}
