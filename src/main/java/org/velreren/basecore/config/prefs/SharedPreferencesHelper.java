package org.velreren.basecore.config.prefs;

/** Another name of {@link org.velreren.basecore.utils.SharedPrefsUtils}. */
public class SharedPreferencesHelper extends org.velreren.basecore.utils.SharedPrefsUtils {
}
