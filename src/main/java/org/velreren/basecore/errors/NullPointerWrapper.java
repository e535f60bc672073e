/*
 * Turns a NullPointerException into a module-tagged NullPointerWrapper; the nested matcher tests
 * the throwable held by an ExceptionInfo, and handle wraps a throwable and sets its module.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class NullPointerWrapper extends RuntimeBizException {

    public NullPointerWrapper(Throwable cause) {
        super(cause);
    }

    public static class NullPointerMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable reportable = new NullPointerWrapper(throwable);
            reportable.setModule(module);
            return reportable;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // Subclasses of NullPointerException also match; a null held throwable fails
            // instanceof and does not.
            return cause instanceof NullPointerException;
        }
    }
}
