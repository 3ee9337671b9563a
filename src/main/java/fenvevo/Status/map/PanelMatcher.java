/*
 * Five constants with no fields or methods; only the names are declared.
 */
package fenvevo.Status.map;

public enum  PanelMatcher {
    HOUSE,
    HOUSE_AS,
    CAR,
    CAR_AS,

    GPS
}
