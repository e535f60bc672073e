package org.velreren.context.utils;

/** Another name of {@link org.velreren.device.AppFlavor}. */
public class AppInfoUtils extends org.velreren.device.AppFlavor {
}
