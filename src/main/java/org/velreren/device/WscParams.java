/*
 * Collects device, SIM, network and location details into an ordered map of wsc_-prefixed string
 * parameters, leaving several keys as fixed empty strings.
 */
package org.velreren.device;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.velreren.android.location.SystemLocationHelper;
import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.utils.NetworkUtils;
import org.velreren.common.DeviceUtil;

public class WscParams {

    public static int mode = 0;
    public static String tag = null;

    public static LinkedHashMap<String, String> buildParams(Context context) {
        // LinkedHashMap keeps insertion order, so the keys come out in the order they are put
        // below.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String[] locs = SystemLocationHelper.getInstance().getLocation(context);
        // Location is used only when exactly two entries return: index 0 goes to wsc_ltt and index
        // 1 to wsc_lgt. Otherwise both are set to "".
        if (locs != null && locs.length == 2) {
            params.put("wsc_lgt", locs[1]);
            params.put("wsc_ltt", locs[0]);
        } else {
            params.put("wsc_lgt", "");
            params.put("wsc_ltt", "");
        }
        // Device type is "03" when DeviceCompat reports a pad and "02" otherwise.
        params.put("wsc_tt", DeviceCompat.isPad() ? "03" : "02");
        params.put("wsc_ost", "14");
        params.put("wsc_osl", Locale.getDefault().getLanguage());
        params.put("wsc_st", DeviceUtil.getSimType(context));
        // Colons become hyphens and letters become uppercase, so "aa:bb" becomes "AA-BB".
        params.put("wsc_sm", DeviceUtil.getMacAddress(context).replace(':', '-').toUpperCase());
        params.put("wsc_istr", DeviceUtil.getImsi(context));
        params.put("wsc_sp", "");
        params.put("wsc_iip", "");
        params.put("wsc_sid", String.valueOf(NetworkUtils.getSimState(context)));
        params.put("wsc_cc", "");
        params.put("wsc_isc", NetworkUtils.getOperatorCode(context));
        params.put("wsc_ldt", Build.MODEL);
        params.put("wsc_imei", DeviceUtil.getImei(context));
        return params;
    }
}
