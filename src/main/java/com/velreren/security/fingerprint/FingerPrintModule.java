/*
 * Module entry point that routes fingerprint calls to FingerPrintManager by action id. The public
 * send and get paths accept only beans whose module id is the fingerprint module's id, and they
 * fill a null context with the application context. Gets map actions 101 to 105 to manager
 * lookups; sends act only on action 106.
 */
package com.velreren.security.fingerprint;

import com.velreren.dfp.util.FingerprintUtils;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleBase;
import org.velreren.video.module.icommunication.ModuleCallback;

public class FingerPrintModule extends ModuleBase<FingerPrintExBean>{

    private static final String LOG_TAG = FingerPrintModule.class.getSimpleName();

    private static class InstanceHolder {
        static FingerPrintModule instance = new FingerPrintModule();
    }

    private FingerPrintModule() {

    }

    public static FingerPrintModule getInstance() {
        return FingerPrintModule.InstanceHolder.instance;
    }

    @Override
    public String getModuleName() {
        return "fingerprint";
    }

    @Override
    public void sendDataToModule(FingerPrintExBean _data) {
        // A null bean or a bean for another module is ignored without error.
        if (checkActionModule(_data)) {
            // The context is filled in here because the two-argument overload uses _data.context
            // as given.
            _data.context = _data.context == null ? ContextHolder.appContext : _data.context;
            sendDataToModule(_data, null);
        }
    }

    private boolean checkActionModule(FingerPrintExBean _data) {
        boolean diff = false;
        if (_data != null) {

            int module = _data.getModule();
            Log2.log(LOG_TAG, "checkActionModule module id : ", module);

            // id of the fingerprint module
            if (module == 46137344) {
                diff = true;
            }
        }

        return diff;
    }

    @Override
    public <V> void sendDataToModule(FingerPrintExBean _data, ModuleCallback<V> _callback) {
        // Callers of this overload must pass a non-null bean themselves; the module check and the
        // context default happen only in the one-argument version.
        int action = _data.getAction();

        switch (action) {
            case 106:
                FingerprintUtils.checkFingerPrinterErrorDate(_data.context);
                break;
            default:
                break;
        }
    }

    @Override
    public <V> V getDataFromModule(FingerPrintExBean _data) {
        V result = null;
        if (checkActionModule(_data)) {
            _data.context = _data.context == null ? ContextHolder.appContext : _data.context;
            // The cast is unchecked, so the caller's V must match the action's result: a String
            // for 101 to 104 and a JSONObject for 105.
            result = (V) getData(_data);
        }

        return result;
    }

    private Object getData(FingerPrintExBean bean) {
        Object result = null;
        // Unknown actions leave the result null.
        switch (bean.getAction()) {
            case 101:
                result = FingerPrintManager.getInstance().getCachedFingerPrint(bean.context);
                break;

            case 102:
                result = FingerPrintManager.getInstance().getOnlySPCachedFingerPrint(bean.context);
                break;
            case 103:
                result = FingerPrintManager.getInstance().getCachedEnvInfo(bean.context);
                break;
            case 104:
                String dfp = FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(bean.context, bean.listener);
                result = dfp;
                // Action 104 also stores the value under BI_FINGER_PRINT; on a cache miss the
                // stored value is "".
                SharedPrefsUtils.putString(bean.context, "BI_FINGER_PRINT", dfp);
                break;
            case 105:
                result = FingerPrintManager.getInstance().getAllFingerPrintInfo(bean.context);
                break;
        }

        return result;
    }

}
