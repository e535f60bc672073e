package org.velreren.basecore.storage;

/** Another name of {@link StorageUtils}. */
public class StorageHelper extends StorageUtils {
}
