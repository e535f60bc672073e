/*
 * Two language values, ZH and TW; RegionState starts its language at ZH.
 */
package org.velreren.locale;

public enum Language {
    ZH,
    TW
}
