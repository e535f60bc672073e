/*
 * Callbacks for UI parts that follow a refresh cycle: reset, prepare, begin refresh, completion
 * with metadata, and position changes with the touch state and status.
 */
package org.velreren.basecore.widget.ptr.core;

public interface PtrUIHandler {

    /** 
     * 重置一切状态
     **/
    void onReset();

    /**
     * 准备完成状态
     **/
    void onPrepare();

    /**
     * 开始刷新
     **/
    void onBeginRefresh();

    /**
     * 完成，并传递一些元数据
     **/
    void onComplete(String metaPass, int metaSize);

    /**
     * 当前位置变化的回调
     **/
    void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);
}
