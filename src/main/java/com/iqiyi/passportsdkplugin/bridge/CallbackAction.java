/*
 * Packages one client notification so it can be applied to an IClientPassportCallback.
 */
package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

interface CallbackAction {
    void apply(IClientPassportCallback callback);
}
