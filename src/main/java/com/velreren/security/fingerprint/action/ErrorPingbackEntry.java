package com.velreren.security.fingerprint.action;

/**
 * Response type of the error-log upload; the upload's answer carries nothing (see ErrorRequestParser).
 */
public class ErrorPingbackEntry {
}
