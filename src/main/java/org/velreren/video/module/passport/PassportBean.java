/*
 * Subclasses PassportUiHandler under this package without adding any members.
 */
package org.velreren.video.module.passport;

import com.iqiyi.passportsdkplugin.impl.PassportUiHandler;

public class PassportBean extends PassportUiHandler {

}
