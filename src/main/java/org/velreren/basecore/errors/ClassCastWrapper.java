/*
 * Turns a ClassCastException into a module-tagged ClassCastWrapper: the nested matcher accepts an
 * ExceptionInfo whose held throwable is a ClassCastException, and handle wraps a throwable as a
 * reportable business exception.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class ClassCastWrapper extends RuntimeBizException {

    public ClassCastWrapper(Throwable cause) {
        super(cause);
    }

    public static class ClassCastMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable biz = new ClassCastWrapper(throwable);
            biz.setModule(module);
            return biz;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // A null held throwable fails instanceof, so it never matches; subclasses of
            // ClassCastException do match.
            return cause instanceof ClassCastException;
        }
    }
}
