/*
 * Registers as the module named passport and serves both synchronous and callback requests with
 * placeholder results. Each incoming bean is cast to PassportExBean and accepted only if its
 * module code matches. Synchronous requests get a per-action value from getDefaultValue, and
 * callback requests get onFailure with a per-action placeholder from dispatchResult. getSyncData
 * and sendDataAsync both pass the bean to PassportExBean.release in a finally block.
 */
package org.velreren.video.module.icommunication.passport;

import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.LinkedList;

import org.velreren.video.module.event.userinfo.EventRegistry;
import org.velreren.video.module.icommunication.ModuleBase;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleCallback;

/**
 * Placeholder passport module: answers every action with a fixed default value.
 */
public class PassportModule extends ModuleBase {

    public static PassportModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Installs an EventRegistry provider whose createSubscriber returns null. This runs once, when
     * the holder class creates the instance.
     */
    private PassportModule() {
        EventRegistry.getInstance().setProvider(new EventRegistry.SubscriberProvider() {
            @Override
            public EventRegistry.Subscriber createSubscriber() {
                return null;
            }
        });
    }

    /**
     * Lazy holder: INSTANCE is created through class initialization on the first getInstance call.
     */
    private static class InstanceHolder {
        private static PassportModule INSTANCE = new PassportModule();
    }

    @Override
    public String getModuleName() {
        return "passport";
    }

    /**
     * The cast throws ClassCastException for any bean that is not a PassportExBean. This overload
     * passes a null callback, so the bean is checked and released but no result is produced.
     */
    @Override
    public void sendDataToModule(ModuleBean bean) {
        sendData((PassportExBean) bean);
    }

    public void sendData(PassportExBean passportExBean) {
        sendDataAsync(passportExBean, null);
    }

    @Override
    public void sendDataToModule(final ModuleBean bean, final ModuleCallback callback) {
        sendDataAsync((PassportExBean) bean, callback);
    }

    @Override
    public Object getDataFromModule(ModuleBean bean) {
        return getSyncData((PassportExBean) bean);
    }

    /**
     * Returns null for a null bean or one whose module code does not match, and otherwise the
     * default for its action. The finally block releases the bean on both paths, after
     * getDefaultValue has read it.
     */
    public <V> V getSyncData(PassportExBean passportExBean) {
        try {
            if (!isPassportBean(passportExBean)) {
                return null;
            }
            // The generic cast is unchecked here. A caller assigning the result of action 100 to a
            // String would fail at its own assignment, because the value is a Boolean.
            return (V) getDefaultValue(passportExBean);
        } finally {
            PassportExBean.release(passportExBean);
        }
    }

    /**
     * Matching beans go to dispatchResult. Any other bean, including null, gets onFailure(null)
     * when a callback is given. The bean is released on both paths, after dispatch.
     */
    public <V> void sendDataAsync(final PassportExBean passportExBean, final ModuleCallback<V> callback) {
        try {
            if (isPassportBean(passportExBean)) {
                dispatchResult(passportExBean, callback);
            } else {
                if (callback != null) {
                    callback.onFailure(null);
                }
                isSecondaryModuleBean(passportExBean);
            }
        } finally {
            PassportExBean.release(passportExBean);
        }
    }

    /**
     * Maps each listed action to a typed placeholder: Boolean false, an empty String, Integer -1
     * or 0, a new UserInfo or an empty LinkedList. Actions not listed, such as 134, fall to
     * default and return null. Reached through HostService, action 122 yields Integer -1, which is
     * Serializable and goes in the serializable slot.
     */
    private Object getDefaultValue(PassportExBean bean) {
        Object def = null;
        switch (bean.getAction()) {
            case 100:
                def = false;
                break;
            case 101:
                // A fresh UserInfo on every call rather than a shared instance.
                def = new UserInfo();
                break;
            case 102:
                def = "";
                break;
            case 103:
                def = "";
                break;
            case 104:
                def = "";
                break;
            case 105:
                def = "";
                break;
            case 106:
                def = "";
                break;
            case 107:
                def = false;
                break;
            case 108:
                def = false;
                break;
            case 109:
                def = false;
                break;
            case 110:
                def = false;
                break;
            case 111:
                def = false;
                break;
            case 112:
                def = false;
                break;
            case 113:
                def = false;
                break;
            case 114:
                def = false;
                break;
            case 115:
                def = false;
                break;
            case 116:
                def = false;
                break;
            case 117:
                def = false;
                break;
            case 118:
                def = false;
                break;
            case 119:
                def = "";
                break;
            case 120:
                def = "";
                break;
            case 121:
                def = "";
                break;
            case 122:
                def = -1;
                break;
            case 123:
                def = 0;
                break;
            case 124:
                def = -1;
                break;
            case 125:
                def = false;
                break;
            case 126:
                def = false;
                break;
            case 127:
                def = "";
                break;
            case 128:
                def = "";
                break;
            case 129:
                def = "";
                break;
            case 130:
                // A new list per call, so two callers never share one mutable list.
                def = new LinkedList<>();
                break;
            case 131:
                def = "";
                break;
            case 132:
                def = false;
                break;
            case 133:
                def = false;
                break;
            case 227:
                def = false;
                break;
            case 228:
                def = false;
                break;
            case 229:
                def = "";
                break;
            case 230:
                def = false;
                break;
            case 231:
                def = false;
                break;
            case 232:
                def = false;
                break;
            case 233:
                def = false;
                break;
            case 239:
                def = "";
                break;
            case 241:
                def = false;
                break;
            case 242:
                def = false;
                break;
            case 243:
                def = "";
                break;
            case 244:
                def = false;
                break;
            case 245:
                def = false;
                break;
            case 246:
                def = false;
                break;
            case 247:
                def = false;
                break;
            case 250:
                def = false;
                break;
            case 251:
                def = false;
                break;
            case 252:
                def = "";
                break;
            case 253:
                def = false;
                break;
            case 254:
                def = false;
                break;
            case 255:
                def = false;
                break;
            case 302:
                def = new UserInfo();
                break;
            case 308:
                def = "";
                break;
            case 309:
                def = "";
                break;
            case 1200:
                def = "";
                break;
            case 1211:
                def = "";
                break;
            default:
                break;
        }
        return def;
    }

    /**
     * No action ends in onSuccess. Each listed action reports onFailure with an empty String, the
     * integer 0, a pair of empty Strings or a new PassportExBean, and unlisted actions get null. A
     * null callback returns at once, before the switch.
     */
    private void dispatchResult(PassportExBean passportExBean, ModuleCallback callback) {
        if (callback == null) {
            return;
        }
        switch (passportExBean.getAction()) {
            case 200:
                // Obtains a new bean and hands it to the callback; it is not released here.
                callback.onFailure(PassportExBean.obtain());
                break;
            case 202:
                callback.onFailure("");
                break;
            case 203:
                callback.onFailure("");
                break;
            case 204:
                callback.onFailure("");
                break;
            case 205:
                callback.onFailure("");
                break;
            case 206:
                callback.onFailure("");
                break;
            case 208:
                callback.onFailure("");
                break;
            case 209:
                // When relayed by HostService, this pair becomes its toString text before crossing
                // processes.
                callback.onFailure(Pair.create("", ""));
                break;
            case 211:
                callback.onFailure(0);
                break;
            case 212:
                callback.onFailure(0);
                break;
            case 215:
                callback.onFailure("");
                break;
            case 225:
                callback.onFailure("");
                break;
            case 234:
                callback.onFailure("");
                break;
            case 235:
                callback.onFailure("");
                break;
            case 236:
                callback.onFailure("");
                break;
            case 237:
                callback.onFailure("");
                break;
            case 238:
                callback.onFailure("");
                break;
            case 310:
                callback.onFailure("");
                break;
            case 311:
                callback.onFailure("");
                break;

            default:
                if (callback != null) {
                    callback.onFailure(null);
                }
                break;
        }
    }

    private boolean isSecondaryModuleBean(PassportExBean bean) {
        return bean != null && bean.getModule() == 12582912;
    }

    /**
     * Only beans whose module code equals this constant are handled. A null bean fails the check,
     * so getSyncData returns null and sendDataAsync reports onFailure(null).
     */
    private boolean isPassportBean(PassportExBean bean) {
        return bean != null && bean.getModule() == 8388608;
    }
}
