package org.velreren.context;

/** Another name of {@link ContextHolder}. */
public class ContextInfo extends ContextHolder {
}
