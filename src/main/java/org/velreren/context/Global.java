package org.velreren.context;

/** Another name of {@link ContextHolder}. */
public class Global extends ContextHolder {
}
