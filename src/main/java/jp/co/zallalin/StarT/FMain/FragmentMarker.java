/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package jp.co.zallalin.StarT.FMain;

public abstract interface FragmentMarker {
}
