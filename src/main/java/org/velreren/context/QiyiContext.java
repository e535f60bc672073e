package org.velreren.context;

/** Another name of {@link ContextHolder}. */
public class QiyiContext extends ContextHolder {
}
