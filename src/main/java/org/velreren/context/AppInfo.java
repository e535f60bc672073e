package org.velreren.context;

/** Another name of {@link ContextHolder}. */
public class AppInfo extends ContextHolder {
}
