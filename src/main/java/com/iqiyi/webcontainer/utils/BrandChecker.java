/*
 * Reports whether the device brand contains the lowercase text vivo or oppo; a null brand gives
 * false.
 */
package com.iqiyi.webcontainer.utils;

import org.velreren.basecore.utils.OsUtils;

public class BrandChecker {

    /**
     * @return is vivo or oppo
     */
    public static boolean isVivoOrOppo() {
        return OsUtils.getBrand() != null && (OsUtils.getBrand().contains("vivo") || OsUtils.getBrand().contains("oppo"));
    }
}
