/*
 * Holds one registry entry: the raw business id, plugin, sub id and four raw parameter strings,
 * plus one map per parameter string holding its decoded key/value pairs. RegistryParser fills both
 * forms, and IntentUtils.putDynamicParams copies the four maps into an Intent.
 */
package org.velreren.video.router.registry;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class RegistryBean {

    public String biz_id;
    public String biz_plugin;
    public String biz_sub_id;
    public String biz_params;
    public String biz_dynamic_params;
    public String biz_extend_params;
    public String biz_statistics;

    /**
     * Transient, so Java serialization skips these derived maps. Each starts empty, so callers can
     * iterate them without null checks even when no parameters were parsed.
     */
    public transient Map<String, String> biz_param_map = new ArrayMap<>();
    public transient Map<String, String> biz_dynamic_param_map = new ArrayMap<>();
    public transient Map<String, String> biz_extend_param_map = new ArrayMap<>();
    public transient Map<String, String> biz_statistics_map = new ArrayMap<>();

    @Override
    public String toString() {
        // Lists only the raw strings, not the parsed maps.
        return "RegistryBean{" +
                "biz_id='" + biz_id + '\'' +
                ", biz_plugin='" + biz_plugin + '\'' +
                ", biz_sub_id='" + biz_sub_id + '\'' +
                ", biz_params='" + biz_params + '\'' +
                ", biz_dynamic_params='" + biz_dynamic_params + '\'' +
                ", biz_extend_params='" + biz_extend_params + '\'' +
                ", biz_statistics='" + biz_statistics + '\'' +
                '}';
    }
}
