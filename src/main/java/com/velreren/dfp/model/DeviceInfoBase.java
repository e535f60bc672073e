/*
 * Empty abstract supertype shared by the fingerprint and device-environment model classes.
 */
package com.velreren.dfp.model;

public abstract class DeviceInfoBase {
}
