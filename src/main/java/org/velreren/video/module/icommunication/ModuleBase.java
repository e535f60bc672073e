package org.velreren.video.module.icommunication;

import org.velreren.video.module.icommunication.ipc.HostServiceConnector;
import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * Base of the modules: a module names itself and answers getDataFromModule and
 * sendDataToModule(bean, callback). The host process calls go to the module of that name in the
 * host process through HostServiceConnector when this process is bound to it, else to this module.
 */
public abstract class ModuleBase<T extends ModuleBean> implements ModuleCommunication<T> {

    public abstract String getModuleName();

    @Override
    public <V> V getDataFromHostProcessModule(T moduleBean) {
        HostServiceConnector connector = HostServiceConnector.getInstance();
        if (!connector.isConnected()) {
            return getDataFromModule(moduleBean);
        }
        IPCResponse response = connector.sendRequestAndWait(new IPCRequest<T>(moduleBean, getModuleName()));
        if (response == null) {
            return null;
        }
        return (V) (response.isParcelable() ? response.getParcelableValue() : response.getSerializableValue());
    }

    @Override
    public void sendDataToHostProcessModule(T moduleBean) {
        HostServiceConnector connector = HostServiceConnector.getInstance();
        if (connector.isConnected()) {
            connector.sendRequest(new IPCRequest<T>(moduleBean, getModuleName()));
        } else {
            sendDataToModule(moduleBean);
        }
    }

    @Override
    public void sendDataToModule(T moduleBean) {
        sendDataToModule(moduleBean, null);
    }
}
