/*
 * Sends one error through the ExceptionReporter builder, filling in module, category, code, action
 * and throwable, with the sampling pair fixed at 10 and 100; a null throwable sends nothing.
 */
package org.velreren.basecore.util;

import org.velreren.basecore.exception.ExceptionReporter;

public class ErrorReporter {

    public static void reportError(int code, String module, String category, String action, Throwable throwable) {
        if (throwable != null) {
            ExceptionReporter.create()
                    .setModule(module)
                    .setCategory(category)
                    .setCode(code)
                    .setSampling(10, 100)
                    .setAction(action)
                    .setThrowable(throwable, true)
                    .report();
        }

    }
}
