package org.velreren.context;

/** Another name of {@link ContextHolder}. */
public class AppContext extends ContextHolder {
}
