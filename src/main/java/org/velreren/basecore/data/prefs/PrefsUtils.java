package org.velreren.basecore.data.prefs;

/** Another name of {@link org.velreren.basecore.utils.SharedPrefsUtils}. */
public class PrefsUtils extends org.velreren.basecore.utils.SharedPrefsUtils {
}
