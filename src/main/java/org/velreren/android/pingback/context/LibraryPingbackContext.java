/*
 * Maps each PingbackContext value to a library-wide source. The ids come from ContextHolder; mode,
 * passport uid, user type, platform, language and GPS come from PingbackParameters; the app key
 * comes from RegionConfig; qyidv2 comes from DeviceIdProvider. Every getter that needs a Context
 * gets it through getContext(), so a subclass that overrides getContext changes the Context they
 * all use.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.context.ContextHolder;
import org.velreren.context.deviceid.DeviceIdProvider;
import org.velreren.context.region.RegionConfig;

/**
 * Reads every value on each call and caches nothing. The methods that take getContext() all depend
 * on ContextHolder.context being set.
 */
public class LibraryPingbackContext implements PingbackContext {
    @Override
    public String getDeviceId() {
        return ContextHolder.getDeviceId();
    }

    @Override
    public String getUserId() {
        return ContextHolder.getUserId();
    }

    @NonNull
    @Override
    public Context getContext() {
        return ContextHolder.context;
    }

    @Override
    public String getMode() {
        // The mode is the Chinese variant from LanguageUtil, or an empty string when LanguageUtil
        // returns null.
        return PingbackParameters.getChineseVariant();
    }

    @Override
    public String getPassportUid() {
        return PingbackParameters.getCurrentUserId();
    }

    @Override
    public String getUserType() {
        return PingbackParameters.getUserType();
    }

    @NonNull
    @Override
    public String getMkey() {
        return RegionConfig.appKey;
    }

    @Override
    public String getQyidV2() {
        return DeviceIdProvider.getQyIdV2(getContext());
    }

    @Override
    public String getMacAddress() {
        return ContextHolder.getMacAddress(getContext());
    }

    @Override
    public String getVersion() {
        return ContextHolder.getVersion(getContext());
    }

    @Override
    public String getPlatform() {
        // getSdkMode replaces a null context with ContextHolder.context, which is the same field,
        // so no other Context is tried.
        return PingbackParameters.getSdkMode(getContext());
    }

    @Override
    public String getLanguage() {
        return PingbackParameters.getAreaCode(getContext());
    }

    @Override
    public String getGpsLocation() {
        // The result is element 1 and then element 0 of SystemLocationHelper's array, joined with
        // a comma.
        return PingbackParameters.getLocationCode(getContext());
    }
}
