/*
 * Copies data into an Intent from a Bundle, from a URL's query and path, and from a RegistryBean
 * whose four parameter maps can be renamed and typed through a DynamicConfig mapping. Every public
 * method writes into the given Intent and returns it, so calls can be chained. Path values are
 * typed by a one-letter code in the pattern, and mapped values by a type name. Both pass zero or
 * false as the StringUtils default for numeric and boolean conversions.
 */
package org.velreren.video.router.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.registry.RegistryBean;

public final class IntentUtils {

    public static Intent putExtras(Bundle extras, Intent intent) {
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Values come from UrlUtils.getParameters, so a repeated name contributes only its first
     * decoded value. Every value is added as a String extra.
     */
    public static Intent putParams(String url, Intent intent) {
        for (Map.Entry<String, String> entry : UrlUtils.getParameters(url).entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    /**
     * Walks the pattern's segments by index and, for each segment starting with ':', reads the URL
     * segment at the same index. With pattern "/video/:i{id}" and URL "/video/42", the name is
     * "id", the type is 'i', and the int extra id=42 is put. The URL must have at least as many
     * segments as the pattern, and each ':' segment must contain '{' and '}'; otherwise the list
     * or substring call throws.
     */
    public static Intent putPathParams(String pattern, String url, Intent intent) {
        List<String> pathPatternSegments = UrlUtils.getPathSegments(pattern);
        List<String> pathSegments = UrlUtils.getPathSegments(url);
        for (int i = 0; i < pathPatternSegments.size(); i++) {
            String segment = pathPatternSegments.get(i);
            if (segment.startsWith(":")) {
                String name = segment.substring(segment.indexOf('{') + 1, segment.indexOf('}'));
                // The type letter sits right after ':'. For ":{id}" it is '{', which falls to the
                // default and stores the raw string.
                char type = segment.charAt(1);
                String value = pathSegments.get(i);
                switch (type) {
                    case 'i':
                        intent.putExtra(name, StringUtils.toInt(value, 0));
                        break;
                    case 'l':
                        intent.putExtra(name, StringUtils.toLong(value, 0L));
                        break;
                    case 'f':
                        intent.putExtra(name, StringUtils.toFloat(value, 0.0f));
                        break;
                    case 'd':
                        intent.putExtra(name, StringUtils.toDouble(value, 0.0));
                        break;
                    case 'c':
                        // An empty value stores a space; otherwise only the first character is
                        // kept.
                        intent.putExtra(name, TextUtils.isEmpty(value) ? ' ' : value.charAt(0));
                        break;
                    default:
                        intent.putExtra(name, value);
                }
            }
        }
        return intent;
    }

    /**
     * Copies the maps in the order param, dynamic, extend, statistics, so a key in a later map
     * overwrites the extra written for the same key by an earlier one. Nothing is written when
     * either argument is null.
     */
    public static Intent putDynamicParams(RegistryBean registry, DynamicConfig config, Intent intent) {
        if (registry != null && config != null) {
            putDynamicExtras(registry.biz_param_map, config.mapping, intent);
            putDynamicExtras(registry.biz_dynamic_param_map, config.mapping, intent);
            putDynamicExtras(registry.biz_extend_param_map, config.mapping, intent);
            putDynamicExtras(registry.biz_statistics_map, config.mapping, intent);
        }
        return intent;
    }

    /**
     * Writes nothing when the key or type is empty. Unknown type names share the "string" branch
     * and store the value unchanged. For example, type "int" with value "7" stores the int 7.
     */
    private static void putTypedExtra(String key, String value, String type, Intent intent) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(type)) {
            switch (type) {
                case "string":
                default:
                    intent.putExtra(key, value);
                    break;
                case "boolean":
                    intent.putExtra(key, StringUtils.toBoolean(value, false));
                    break;
                case "int":
                    intent.putExtra(key, StringUtils.toInt(value, 0));
                    break;
                case "long":
                    intent.putExtra(key, StringUtils.toLong(value, 0L));
                    break;
                case "float":
                    intent.putExtra(key, StringUtils.toFloat(value, 0.0f));
                    break;
                case "double":
                    intent.putExtra(key, StringUtils.toDouble(value, 0.0));
                    break;
            }
        }
    }

    /**
     * A key absent from the mapping, or any key when the mapping is null, is copied as a String
     * extra under its own name. A mapped key is renamed to intent_param and converted to its type.
     * A key mapped to null writes nothing.
     */
    private static void putDynamicExtras(Map<String, String> params, Map<String, DynamicConfig.ParamMapping> mapping, Intent intent) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (mapping == null || !mapping.containsKey(key)) {
                intent.putExtra(key, entry.getValue());
            } else {
                DynamicConfig.ParamMapping paramMapping = mapping.get(key);
                if (paramMapping != null) {
                    putTypedExtra(paramMapping.intent_param, entry.getValue(), paramMapping.type, intent);
                }
            }
        }
    }
}
