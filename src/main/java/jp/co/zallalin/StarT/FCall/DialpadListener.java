/*
 * Public interface in the dial pad package that declares no methods.
 */
package jp.co.zallalin.StarT.FCall;

public interface DialpadListener {
}
