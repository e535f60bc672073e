/*
 * Holds the one shared proxy, created when this holder class first loads.
 */
package com.iqiyi.passportsdk;

class InstanceHolder {
    static PassportModuleProxy instance = new PassportModuleProxy();
}
