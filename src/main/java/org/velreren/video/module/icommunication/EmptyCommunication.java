/*
 * Null-object module that ModuleManager returns when no module matches a name. Synchronous reads
 * log and return null, and asynchronous sends log without ever invoking the callback.
 */
package org.velreren.video.module.icommunication;

import org.velreren.android.corejar.CoreLogs;

/**
 * 目标moudle不存在时返回此Moudle
 */
public class EmptyCommunication<T extends ModuleBean> extends ModuleBase<T> {

    @Override
    public <V> V getDataFromModule(T moduleBean) {
        CoreLogs.Log2.i("EmptyCommunication", "EmptyCommunication->getMessage!");
        return null;
    }

    @Override
    public <V> void sendDataToModule(T moduleBean, ModuleCallback<V> callback) {
        CoreLogs.Log2.i("EmptyCommunication", "EmptyCommunication-->sendMessage!");
    }

    @Override
    public String getModuleName() {
        return "empty";
    }
}
