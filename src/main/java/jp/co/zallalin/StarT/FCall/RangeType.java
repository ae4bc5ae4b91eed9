/*
 * Enumeration with two constants, NEAR and FAR, in that order.
 */
package jp.co.zallalin.StarT.FCall;

public enum RangeType {
    NEAR, FAR
}
