package org.velreren.video.module.icommunication;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.icommunication.ipc.HostServiceConnector;

class ModuleManager$1 implements HostServiceConnector.ConnectCallback {
    ModuleManager manager;

    /**
     * Only logs. processName is read as a field, so it is null here unless set earlier, for
     * example by getProcessName. manager must be assigned before this runs.
     */
    @Override
    public void onConnected() {
        CoreLogs.Log2.v("BaseCommunication", "setGlobalContext: ", manager.processName, " bind host Process Success！");
    }
}
