package org.velreren.basecore.utils;

/** Another name of {@link AppUtils}. */
public class ApkUtils extends AppUtils {
}
