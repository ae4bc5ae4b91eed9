/*
 * Holds one boxed Boolean constant, enabled, fixed at true.
 */
package jp.co.zallalin.StarT.FCall;

class FeatureFlags {
    public static final Boolean enabled = true;
}
