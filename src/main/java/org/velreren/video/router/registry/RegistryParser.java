/*
 * Turns a JSON registry string into a RegistryBean. biz_id and biz_plugin are read at the top
 * level, and the sub id and four query-style parameter strings are read from a nested biz_params
 * object. parseParams splits each parameter string into the matching bean map, decoding values
 * through UrlDecoder. A parse failure is rethrown when RouterLog is enabled; otherwise it is
 * handed to RouterLog.logError and null is returned.
 */
package org.velreren.video.router.registry;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.router.utils.RouterLog;
import org.velreren.video.router.utils.UrlDecoder;

public class RegistryParser {

    /**
     * Returns null for null or empty input, and for any exception while parsing. optString gives
     * an empty string, not null, for a missing key. So a JSON without biz_params yields a bean
     * with an empty id and plugin, null sub id and parameter strings, and empty maps.
     */
    @Nullable
    public static RegistryBean parse(String info) {
        RegistryBean bean = null;
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject json = new JSONObject(info);
                // only handed out once fully parsed
                RegistryBean parsed = new RegistryBean();
                parsed.biz_id = json.optString("biz_id");
                parsed.biz_plugin = json.optString("biz_plugin");
                JSONObject biz_params = json.optJSONObject("biz_params");
                if (biz_params != null) {
                    parsed.biz_sub_id = biz_params.optString("biz_sub_id");

                    parsed.biz_params = biz_params.optString("biz_params");
                    parseParams(parsed.biz_params, parsed.biz_param_map);

                    parsed.biz_dynamic_params = biz_params.optString("biz_dynamic_params");
                    parseParams(parsed.biz_dynamic_params, parsed.biz_dynamic_param_map);

                    parsed.biz_extend_params = biz_params.optString("biz_extend_params");
                    parseParams(parsed.biz_extend_params, parsed.biz_extend_param_map);

                    parsed.biz_statistics = biz_params.optString("biz_statistics");
                    parseParams(parsed.biz_statistics, parsed.biz_statistics_map);
                }
                bean = parsed;
            } catch (Exception e) {
                if (RouterLog.isEnabled()) {
                    throw new RuntimeException(e);
                } else {
                    RouterLog.logError("error=%s", e.getMessage());
                }
            }
        }
        return bean;
    }

    /**
     * Splits on '&' and then on '='. For example "a=1&b=x%20y" puts a→"1" and b→"x y". Pairs with
     * no '=' or with an empty key are skipped, and a key repeated later overwrites the earlier
     * one. Only the second piece is kept, so "k=a=b" stores "a".
     */
    private static void parseParams(String params, Map<String, String> map) {
        if (!TextUtils.isEmpty(params)) {
            for (String keyvalue : params.split("&")) {
                if (!TextUtils.isEmpty(keyvalue)) {
                    String[] entry = keyvalue.split("=");
                    if (entry.length > 1 && !TextUtils.isEmpty(entry[0])) {
                        String key = entry[0];
                        String value = entry[1];
                        // Reached for input such as "k==v", where the split yields an empty second
                        // piece. "k=" alone splits to a single piece and is skipped above.
                        if (TextUtils.isEmpty(value)) {
                            map.put(key, "");
                        } else {
                            map.put(key, UrlDecoder.decode(value));
                        }
                    }
                }
            }
        }
    }
}
