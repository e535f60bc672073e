package org.velreren.basecore.widget.ptr.core;

/**
 * 定义headerView显示、隐藏回调接口
 */
public interface HeaderCallback {
    /**
     * view滑动显示了headerView
     */
    void onHeaderShow(PtrHeader headerView);

    /**
     * view松手隐藏了headerView
     */
    void onHeaderHide(PtrHeader headerView);
}
