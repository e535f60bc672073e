/*
 * Turns a JSON array of dynamic route entries into DynamicConfig objects. Each object carries an
 * activity, a scheme, a list of registry id pairs and a map of parameter mappings. parseConfigs
 * walks the outer array and passes each entry's nested "registry" and "mapping" arrays to the two
 * private helpers. Missing string fields come back as optString defaults rather than null.
 */
package org.velreren.video.router.dynamic;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 动态化跳转协议配置解析器
 */
public final class DynamicConfigParser {
    /**
     * A null array gives an immutable empty list. Otherwise the result has one config per array
     * element, in array order.
     */
    public static List<DynamicConfig> parseConfigs(JSONArray configs) {
        if (configs == null) {
            return Collections.emptyList();
        }
        List<DynamicConfig> configList = new ArrayList<>();
        for (int i = 0; i < configs.length(); i++) {
            JSONObject jsonObject = configs.optJSONObject(i);
            DynamicConfig config = new DynamicConfig();
            config.activity = jsonObject.optString("activity");
            config.scheme = jsonObject.optString("scheme");
            config.registry = parseRegistries(jsonObject.optJSONArray("registry"));
            config.mapping = parseMappings(jsonObject.optJSONArray("mapping"));
            configList.add(config);

        }
        return configList;
    }

    /**
     * An absent "registry" key gives an immutable empty list, so a config always has a registry
     * list rather than null.
     */
    private static List<DynamicConfig.Registry> parseRegistries(JSONArray registries) {
        if (registries == null) {
            return Collections.emptyList();
        }
        List<DynamicConfig.Registry> registryList = new ArrayList<>();
        for (int i = 0; i < registries.length(); i++) {
            JSONObject jsonObject = registries.optJSONObject(i);
            DynamicConfig.Registry registry = new DynamicConfig.Registry();
            registry.biz_id = jsonObject.optString("biz_id");
            registry.biz_sub_id = jsonObject.optString("biz_sub_id");
            registryList.add(registry);

        }
        return registryList;
    }

    /**
     * Unlike the registry helper, an absent "mapping" array gives null rather than an empty map.
     * Entries are keyed by their registry_param.
     */
    private static Map<String, DynamicConfig.ParamMapping> parseMappings(JSONArray mappings) {
        if (mappings == null) {
            return null;
        }
        Map<String, DynamicConfig.ParamMapping> mappingByParam = new ArrayMap<>();
        for (int i = 0; i < mappings.length(); i++) {
            JSONObject jsonObject = mappings.optJSONObject(i);
            DynamicConfig.ParamMapping mapping = new DynamicConfig.ParamMapping();
            mapping.registry_param = jsonObject.optString("registry_param");
            mapping.intent_param = jsonObject.optString("intent_param");
            mapping.type = jsonObject.optString("type");
            // Entries with an empty registry_param are dropped. When two entries share a
            // registry_param, the later one replaces the earlier: two entries keyed "id" leave
            // only the second in the map.
            if (!TextUtils.isEmpty(mapping.registry_param)) {
                mappingByParam.put(mapping.registry_param, mapping);
            }
        }
        return mappingByParam;
    }

}
