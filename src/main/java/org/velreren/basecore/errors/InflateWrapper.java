/*
 * Turns an Android InflateException into a module-tagged InflateWrapper; the nested matcher tests
 * the throwable held by an ExceptionInfo, and handle wraps a throwable and sets its module.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;
import android.view.InflateException;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class InflateWrapper extends RuntimeBizException {

    public InflateWrapper(Throwable cause) {
        super(cause);
    }

    public static class InflateMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable reportable = new InflateWrapper(throwable);
            reportable.setModule(module);
            return reportable;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // This is android.view.InflateException, which Android raises when a layout cannot be
            // inflated; a null held throwable does not match.
            return cause instanceof InflateException;
        }
    }
}
