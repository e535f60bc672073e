/*
 * Unless consumes is overridden, a matching handler goes on to convert the exception rather than
 * stopping the chain.
 */
package org.velreren.basecore.exception;

import android.support.annotation.NonNull;

public abstract class BaseExceptionHandler<T extends ExceptionInfo> implements ExceptionHandler<T> {
    @Override
    public boolean consumes(@NonNull T exceptionInfo) {
        return false;
    }
}
