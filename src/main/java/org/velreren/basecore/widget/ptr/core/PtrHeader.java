/*
 * Empty interface, used as the parameter type of the HeaderCallback methods.
 */
package org.velreren.basecore.widget.ptr.core;

public interface PtrHeader {
}
