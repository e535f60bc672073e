/*
 * Two stateless helpers for building request parameters. appendQueryParam adds one query parameter
 * to a URI string. buildWscParams gathers location, device type, locale, network, MAC, IMSI, IMEI
 * and model into an insertion-ordered map under wsc_ keys.
 */
package org.velreren.context.deviceid;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.velreren.android.location.SystemLocationHelper;
import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.utils.OsUtils;
import org.velreren.context.DeviceInfoUtil;

public class QueryParams {
    public static int counter = 0;
    public static String cachedValue = null;

    public static String appendQueryParam(String uri, String paramName, String paramValue) {
        if(!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(paramName)) {
            Uri.Builder builder;
            try {
                Uri parsed = Uri.parse(uri);
                builder = parsed.buildUpon();
                builder.appendQueryParameter(paramName, paramValue);
                uri = builder.build().toString();
            } catch (Exception e) {
            }
        }

        return uri;
    }

    public static LinkedHashMap<String, String> buildWscParams(Context context) {
        LinkedHashMap<String, String> wscMap = new LinkedHashMap<>();
        SystemLocationHelper locationHelper = SystemLocationHelper.getInstance();
        String[] infos = locationHelper.getLocation(context);
        // Only a two-element array is used, with index 1 going to wsc_lgt and index 0 to wsc_ltt.
        // Null or any other length leaves both keys as empty strings.
        if (null != infos && 2 == infos.length) {
            wscMap.put("wsc_lgt", infos[1]);
            wscMap.put("wsc_ltt", infos[0]);
        } else {
            wscMap.put("wsc_lgt", "");
            wscMap.put("wsc_ltt", "");
        }

        // "03" for a tablet, "02" otherwise.
        wscMap.put("wsc_tt", DeviceCompat.isTablet()?"03":"02");
        wscMap.put("wsc_ost", "14");
        wscMap.put("wsc_osl", Uri.encode(Locale.getDefault().getLanguage()));
        wscMap.put("wsc_st", DeviceInfoUtil.getNetworkType(context));
        // Reads DeviceInfoUtil directly rather than DeviceIdProvider's cached chain. Colons become
        // hyphens before uppercasing, so "aa:bb" becomes "AA-BB".
        wscMap.put("wsc_sm", DeviceInfoUtil.getMacAddress(context).replace(':', '-').toUpperCase());
        wscMap.put("wsc_istr", DeviceInfoUtil.getImsi(context));
        wscMap.put("wsc_sp", "");
        wscMap.put("wsc_iip", "");
        wscMap.put("wsc_sid", String.valueOf(OsUtils.getSid(context)));
        wscMap.put("wsc_cc", "");
        wscMap.put("wsc_isc", OsUtils.getIsc(context));
        wscMap.put("wsc_ldt", Uri.encode(Build.MODEL));
        wscMap.put("wsc_imei", DeviceInfoUtil.getImei(context));
        return wscMap;
    }
}
