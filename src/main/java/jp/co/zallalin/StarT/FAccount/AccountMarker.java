/*
 * Declares a public interface with no members, usable only as a type marker.
 */
package jp.co.zallalin.StarT.FAccount;

public interface AccountMarker {
}
