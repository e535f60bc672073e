package org.velreren.context;

/** Another name of {@link DeviceInfoUtil}. */
public class DeviceInfoUtils extends DeviceInfoUtil {
}
