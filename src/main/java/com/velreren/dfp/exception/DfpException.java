/*
 * Checked, message-only exception; the store throws it when a stored fingerprint has expired.
 */
package com.velreren.dfp.exception;

public class DfpException extends Exception {
    public DfpException(String msg) {
        super(msg);
    }
}
