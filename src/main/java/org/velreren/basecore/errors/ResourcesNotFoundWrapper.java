/*
 * Turns an Android Resources.NotFoundException into a module-tagged ResourcesNotFoundWrapper; the
 * nested matcher tests the throwable held by an ExceptionInfo, and handle wraps a throwable and
 * sets its module.
 */
package org.velreren.basecore.errors;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import org.velreren.basecore.exception.BaseExceptionHandler;
import org.velreren.basecore.exception.ExceptionInfo;
import org.velreren.basecore.exception.Reportable;
import org.velreren.basecore.exception.RuntimeBizException;

public class ResourcesNotFoundWrapper extends RuntimeBizException {

    public ResourcesNotFoundWrapper(Throwable cause) {
        super(cause);
    }

    public static class ResourcesNotFoundMatcher extends BaseExceptionHandler<ExceptionInfo> {
        @Override
        public Reportable handle(@NonNull Throwable throwable, String module) {
            Reportable reportable = new ResourcesNotFoundWrapper(throwable);
            reportable.setModule(module);
            return reportable;
        }

        @Override
        public boolean matches(@NonNull ExceptionInfo throwable) {
            Throwable cause = throwable.getThrowable();
            // Resources.NotFoundException is what Android throws when a requested resource ID does
            // not exist; a null held throwable does not match.
            return cause instanceof Resources.NotFoundException;
        }
    }
}
