/*
 * Final sink that receives each reported throwable together with its message.
 */
package org.velreren.basecore.exception;

public interface ErrorReporter {

    void report(Throwable e, String errorMessage);
}
