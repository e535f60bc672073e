package org.velreren.basecore.widget.ptr.core;

/**
 * 标记接口
 */
public interface PtrMarker {
}
