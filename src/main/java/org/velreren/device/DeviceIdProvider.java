package org.velreren.device;

/** The system reads of {@link org.velreren.context.DeviceInfoUtil} under the name device code uses. */
public class DeviceIdProvider extends org.velreren.context.DeviceInfoUtil {
}
