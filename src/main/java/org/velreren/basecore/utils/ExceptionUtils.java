package org.velreren.basecore.utils;

/** Another name of {@link ExceptionLogger}. */
public class ExceptionUtils extends ExceptionLogger {
}
