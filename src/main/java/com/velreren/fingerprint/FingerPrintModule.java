/*
 * Routes fingerprint requests from the module bus to DfpManager. execute accepts a bean only when
 * its module id matches, fills in a missing context with the application context, and maps the
 * action code to one DfpManager call whose result it returns. send and sendWithCallback both go to
 * executeAsync, so only execute yields a value. The single instance is created by a holder class
 * on first use.
 */
package com.velreren.fingerprint;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleCallback;

public class FingerPrintModule extends BaseCommunication {
    private static final String TAG = FingerPrintModule.class.getSimpleName();

    private FingerPrintModule() {

    }

    /**
     * get FingerPrintModule holder
     */
    private static class FingerPrintModuleHolder {
        static FingerPrintModule instance = new FingerPrintModule();
    }

    /**
     * get FingerPrintModule instance
     */
    public static FingerPrintModule getInstance() {
        return FingerPrintModuleHolder.instance;
    }

    /**
     * dispatch request action to executing methods
     */
    private Object dispatchAction(FingerPrintExBean exBean) {
        Object result = null;

        // Actions 101 to 104 return a String and 105 returns a JSONObject; any other code leaves
        // result null.
        switch (exBean.getAction()) {
            case 101://get fingerprint
                result = DfpManager.getInstance().getDfp(exBean.context);
                break;
            case 102://get local fingerprint
                result = DfpManager.getInstance().getLocalDfp(exBean.context);
                break;
            case 103://get available fingerprint, or generate it in background
                result = DfpManager.getInstance().getDfpOrUpload(exBean.context);
                break;
            case 104:
                result = DfpManager.getInstance().getDfpWithCallback(exBean.context, exBean.callback);
                break;
            case 105:
                result = DfpManager.getInstance().buildSignedParams(exBean.context);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * check if the request module id is correct
     *
     * @param exBean request bean
     * @return true if the module id is correct
     */
    private boolean checkModule(FingerPrintExBean exBean) {
        boolean result = false;
        // A null bean or any module id other than this one constant is rejected. The id is logged
        // before the comparison.
        if (exBean != null) {
            int module = exBean.getModule();
            CoreLogs.log(TAG, "checkActionModule module id : ", module);
            if (module == 46137344) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void send(ModuleBean data) {
        // Casts the ModuleBean to FingerPrintExBean, so a bean of any other type throws
        // ClassCastException here.
        send((FingerPrintExBean) data);
    }

    @Override
    public void sendWithCallback(ModuleBean data, ModuleCallback callback) {
        executeAsync((FingerPrintExBean) data, callback);
    }

    @Override
    public Object execute(ModuleBean data) {
        return execute((FingerPrintExBean) data);
    }

    /**
     * send request without callback, handled by executeAsync
     *
     * @param exBean FingerPrintExBean
     */
    public void send(FingerPrintExBean exBean) {
        executeAsync(exBean, null);
    }

    public <V> V execute(FingerPrintExBean exBean) {
        Object result = null;
        if (checkModule(exBean)) {
            // The context is written into the bean itself, so the caller's bean keeps the
            // application context afterwards.
            if (exBean.context == null || "".equals(exBean.context)) {
                exBean.context = ContextHolder.appContext;
            }
            result = dispatchAction(exBean);
        }

        // The cast to V is unchecked, so V must match the action, e.g. JSONObject for 105 and
        // String otherwise. A mismatch fails with ClassCastException where the caller assigns the
        // result. A rejected module or an unknown action gives null.
        return (V) result;
    }

    public <V> void executeAsync(FingerPrintExBean exBean, ModuleCallback<V> callback) {
        // asynchronous requests are ignored
    }
}
