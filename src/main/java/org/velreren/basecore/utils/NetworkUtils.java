package org.velreren.basecore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the active network from the ConnectivityManager; a null context or a missing permission
 * reads as no network.
 */
public class NetworkUtils {
    /**
     * MAC addresses that the system hands out instead of the real one.
     */
    public static final Set<String> INVALID_MAC_ADDRESSES = new HashSet<>(Arrays.asList(
            "02:00:00:00:00:00", "00:00:00:00:00:00", "0", ""));

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * The active network when it is connected, else null.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() ? info : null;
    }

    public static NetworkInfo getCurrentNetworkInfo(Context context) {
        return getNetworkInfo(context);
    }

    public static NetworkType getNetworkStatus(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null) {
            return NetworkType.OFF;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_5G;
            default:
                return NetworkType.MOBILE_3G;
        }
    }

    /**
     * The network type as a number: "-1" none, "1" wifi, "2" 2G, "3" 3G, "4" 4G, "5" 5G, "0" other.
     */
    public static String getNetworkType(Context context) {
        switch (getNetworkStatus(context)) {
            case OFF:
                return "-1";
            case WIFI:
                return "1";
            case MOBILE_2G:
                return "2";
            case MOBILE_3G:
                return "3";
            case MOBILE_4G:
                return "4";
            case MOBILE_5G:
                return "5";
            default:
                return "0";
        }
    }

    public static String getNetworkTypeName(Context context) {
        return getNetworkStatus(context).name();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkType type = getNetworkStatus(context);
        return type != NetworkType.OFF && type != NetworkType.WIFI && type != NetworkType.OTHER;
    }

    /**
     * The SIM state of the default SIM (TelephonyManager.SIM_STATE_*), 0 when unknown.
     */
    public static int getSimState(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? 0 : tm.getSimState();
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return 0;
        }
    }

    /**
     * The SIM operator code (MCC+MNC), "" when unknown.
     */
    public static String getOperatorCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String code = tm == null ? null : tm.getSimOperator();
            return code == null ? "" : code;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return "";
        }
    }
}
