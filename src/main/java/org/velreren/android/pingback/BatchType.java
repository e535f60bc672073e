/*
 * Batching mode of a pingback; Pingback's constructors and clearFields set BATCH.
 */
package org.velreren.android.pingback;

public enum BatchType {
    BATCH, NO_BATCH
}
