/*
 * Contract a module implements so other code can read from it synchronously or send it data
 * asynchronously through a callback, with separate variants for the host process.
 */
package org.velreren.video.module.icommunication;

import android.support.annotation.Nullable;

/**
 * 外部模块获取或者发送信息时需要实现的接口
 *
 */
public interface ModuleCommunication<T extends ModuleBean> {

    /**
     * 同步方式，通过此接口获取所有种类的数据，T为对应module的ModuleBean类型
     */
    @Nullable
    <V> V getDataFromModule(T moduleBean);

    <V> V getDataFromHostProcessModule(T moduleBean);

    /**
     * 异步方式获取数据
     */
    <V> void sendDataToModule(T moduleBean, ModuleCallback<V> callback);

    void sendDataToHostProcessModule(T moduleBean);

    void sendDataToModule(T moduleBean);
}
