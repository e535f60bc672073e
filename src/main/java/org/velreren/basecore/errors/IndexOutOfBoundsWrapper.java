/*
 * Turns an IndexOutOfBoundsException into a module-tagged IndexOutOfBoundsWrapper; the nested
 * matcher tests the throwable held by an ExceptionInfo, and handle wraps a throwable and sets its
 * module.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class IndexOutOfBoundsWrapper extends RuntimeBizException {

    public IndexOutOfBoundsWrapper(Throwable cause) {
        super(cause);
    }

    public static class IndexOutOfBoundsMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable biz = new IndexOutOfBoundsWrapper(throwable);
            biz.setModule(module);
            return biz;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // Array and string index errors subclass IndexOutOfBoundsException, so both match
            // here; a null held throwable does not.
            return cause instanceof IndexOutOfBoundsException;
        }
    }
}
