package org.velreren.basecore.widget.ptr.core;

/**
 * Marks the pull-to-refresh layout itself; it is the header the header callbacks are told about.
 */
public interface PtrTag extends PtrHeader {
}
