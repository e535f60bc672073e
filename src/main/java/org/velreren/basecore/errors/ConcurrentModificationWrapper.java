/*
 * Turns a ConcurrentModificationException into a module-tagged ConcurrentModificationWrapper; the
 * nested matcher tests the throwable held by an ExceptionInfo, and handle wraps a throwable and
 * sets its module.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;

import java.util.ConcurrentModificationException;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class ConcurrentModificationWrapper extends RuntimeBizException {

    public ConcurrentModificationWrapper(Throwable cause) {
        super(cause);
    }

    public static class ConcurrentModificationMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable biz = new ConcurrentModificationWrapper(throwable);
            biz.setModule(module);
            return biz;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // This is java.util.ConcurrentModificationException, which fail-fast iterators throw
            // when a collection changes during iteration; a null held throwable does not match.
            return cause instanceof ConcurrentModificationException;
        }
    }
}
