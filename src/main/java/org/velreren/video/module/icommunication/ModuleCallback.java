package org.velreren.video.module.icommunication;

/**
 * 模块回调
 */
public abstract class ModuleCallback<T> {
    public abstract void onSuccess(T data);

    public void onError(Object data) {
    }
}
