package org.velreren.context;

/** Another name of {@link ContextHolder}. */
public class ClientInfo extends ContextHolder {
}
