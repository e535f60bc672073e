package org.velreren.app;

/** Another name of {@link org.velreren.context.ContextHolder}. */
public class AppContextHolder extends org.velreren.context.ContextHolder {
}
