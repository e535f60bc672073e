/*
 * Lets an adapter turn pinned section headers on and mark which positions are sections.
 */
package org.velreren.basecore.widget.ptr.internal;

public interface PinnedSectionAdapter {

    /**
     * 是否启用悬浮头视图
     * */
    boolean isPinnedSectionEnabled();

    /**
     * 判断此项是否是悬浮类型项
     * */
    boolean isPinnedSection(int position);
}
