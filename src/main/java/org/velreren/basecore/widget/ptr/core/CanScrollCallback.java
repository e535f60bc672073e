package org.velreren.basecore.widget.ptr.core;

/**
 * Reports whether the content is at its top or at a given edge.
 */
public interface CanScrollCallback {
    /**
     * @return is top
     */
    boolean isAtTop();

    /**
     * @param edge 位置
     * @return isAtEdge
     */
    boolean isAtPosition(int edge);
}
