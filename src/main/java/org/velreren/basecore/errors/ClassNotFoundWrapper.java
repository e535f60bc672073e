/*
 * Wraps a ClassNotFoundException as a module-tagged ClassNotFoundWrapper; the nested matcher picks
 * out ExceptionInfo entries holding that exception, and handle builds the wrapper.
 */
package org.velreren.basecore.errors;

import android.support.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class ClassNotFoundWrapper extends RuntimeBizException {

    public ClassNotFoundWrapper(Throwable cause) {
        super(cause);
    }

    public static class ClassNotFoundMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            // Wraps whatever throwable it receives without rechecking its type; the type test is
            // made only in matches.
            Reportable biz = new ClassNotFoundWrapper(throwable);
            biz.setModule(module);
            return biz;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            return cause instanceof ClassNotFoundException;
        }
    }
}
