/*
 * Turns a region-list JSON reply into a flat list of Region objects. Under data, each key is a
 * zone name and its value is a string of one or more regions separated by "/". Each region becomes
 * a Region paired with its zone. The result is null unless the code is A00000 and a data object
 * exists.
 */
package com.iqiyi.passportsdk.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.BaseJsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 解析获取区域信息的json
 */
public class RegionParser extends BaseJsonParser {

    @Override
    public Object parse(final JSONObject json) {
        return parseRegions(json);
    }

    /**
     * The list order follows the JSONObject key iteration and then the order within each
     * "/"-separated string. An A00000 reply with an empty data object gives an empty list, not
     * null.
     */
    public List<Region> parseRegions(final JSONObject json) {
        List<Region> allRegions = null;
        final String code = getString(json, "code");
        if (code.equals("A00000")) {
            final JSONObject regionsGroupByZone = getJsonObject(json, "data");
            if (regionsGroupByZone != null) {
                allRegions = new ArrayList<>();
                final Iterator<String> iterator = regionsGroupByZone.keys();
                while (iterator.hasNext()) {
                    final String zoneName = iterator.next();
                    final String areas = getString(regionsGroupByZone, zoneName);
                    // The string is split only when "/" occurs after index 0. For example, "x/y"
                    // under zone "Z" gives Region("x","Z") and Region("y","Z"), while a string
                    // starting with "/" is kept whole as a single region.
                    if (areas.indexOf("/") > 0) {
                        final String[] regions = areas.split("/");
                        for (final String regionDesc : regions) {
                            final Region region = new Region(regionDesc, zoneName);
                            allRegions.add(region);
                        }
                    } else {
                        final Region region = new Region(areas, zoneName);
                        allRegions.add(region);
                    }
                }
            }
        }

        return allRegions;
    }

}
