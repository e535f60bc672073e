package org.velreren.basecore.storage.prefs;

/** Another name of {@link org.velreren.basecore.utils.SharedPrefsUtils}. */
public class SharedPrefsHelper extends org.velreren.basecore.utils.SharedPrefsUtils {
}
