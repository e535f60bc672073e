/*
 * Routes module-communication requests to DfpManager. invoke is reached synchronously through
 * getMessage. It accepts only beans whose module id matches, fills in the application context when
 * the bean has none, and maps the action code to one of five DfpManager calls. It returns that
 * result cast to the caller's type. The class is a singleton created through a holder class.
 */
package com.velreren.dfp.fingerprint;

import org.velreren.android.corejar.log.Logger;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.AbstractModuleCommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleCallback;

public class FingerPrintModule extends AbstractModuleCommunication {
    private static final String TAG = FingerPrintModule.class.getSimpleName();

    private FingerPrintModule() {
    }

    private static class FingerPrintModuleHolder {
        static FingerPrintModule instance = new FingerPrintModule();
    }

    public static FingerPrintModule getInstance() {
        return FingerPrintModuleHolder.instance;
    }

    // only requests addressed to the fingerprint module are handled
    private boolean checkModule(FingerPrintExBean moduleBean) {
        // A null bean yields false, so invoke returns null without dispatching.
        if (moduleBean != null) {
            int module = moduleBean.getModule();
            Logger.debug2(TAG, "checkActionModule module id : ", module);
            if (module == 46137344) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Actions 101 to 104 return a String and 105 returns a JSONObject; any other code returns
     * null. Action 104 passes the bean's callback on as the listener.
     */
    private Object dispatchAction(FingerPrintExBean moduleBean) {
        Object result = null;
        switch (moduleBean.getAction()) {
            case 101:
                result = DfpManager.getInstance().getDfp(moduleBean.context);
                break;
            case 102:
                result = DfpManager.getInstance().getStoredDfp(moduleBean.context);
                break;
            case 103:
                result = DfpManager.getInstance().getDfpOrRestore(moduleBean.context);
                break;
            case 104:
                result = DfpManager.getInstance().getDfpWithCallback(moduleBean.context, moduleBean.callback);
                break;
            case 105:
                result = DfpManager.getInstance().buildDfpJson(moduleBean.context);
                break;
        }
        return result;
    }

    @Override
    public void sendMessage(ModuleBean moduleBean) {
        send((FingerPrintExBean) moduleBean);
    }

    @Override
    public void sendMessage(ModuleBean moduleBean, ModuleCallback callback) {
        invokeAsync((FingerPrintExBean) moduleBean, callback);
    }

    @Override
    public Object getMessage(ModuleBean moduleBean) {
        Object result = invoke((FingerPrintExBean) moduleBean);
        return result;
    }

    public void send(FingerPrintExBean bean) {
        invokeAsync(bean, null);
    }

    /**
     * The cast to V is unchecked, so a wrong type shows up as a ClassCastException where the
     * caller assigns the result. For action 105, V must be JSONObject or a supertype. The bean's
     * context field is changed in place.
     */
    public <V> V invoke(FingerPrintExBean bean) {
        Object result = null;
        if (checkModule(bean)) {
            if (bean.context == null || "".equals(bean.context)) {
                bean.context = ContextHolder.appContext;
            }
            result = dispatchAction(bean);
        }
        return (V) result;
    }

    public <V> void invokeAsync(FingerPrintExBean bean, ModuleCallback<V> callback) {
    }
}
