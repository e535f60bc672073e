package org.velreren.basecore.utils;

/** Another name of {@link SharedPrefsUtils}. */
public class ConfigUtils extends SharedPrefsUtils {
}
