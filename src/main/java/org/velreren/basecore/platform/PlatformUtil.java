package org.velreren.basecore.platform;

/** Another name of {@link org.velreren.basecore.device.DeviceCompat}. */
public class PlatformUtil extends org.velreren.basecore.device.DeviceCompat {
}
