/*
 * Empty subclass of PassportClientBase, so all its behavior is inherited unchanged.
 */
package org.velreren.video.module.passport;

import com.iqiyi.passportsdkplugin.O000000o.PassportClientBase;

public class GphoneClient  extends PassportClientBase
{
}
