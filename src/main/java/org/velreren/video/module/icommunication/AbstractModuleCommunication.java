package org.velreren.video.module.icommunication;

/**
 * 使用者只需要实现这个类的getMessage和sendMessage(T, ModuleCallback)方法即可
 */
public abstract class AbstractModuleCommunication<T extends ModuleBean> implements ModuleCommunication<T> {

    @Override
    public void sendMessage(T bean) {
        // Forwards the bean with a null callback to the abstract two-argument sendMessage.
        sendMessage(bean, null);
    }

}
