package org.velreren.context;

/** Another name of {@link ContextHolder}. */
public class AppContextHolder extends ContextHolder {
}
