package com.iqiyi.passportsdk.thirdparty;

// marker interface, declares no methods
public interface PluginMarker {
}
