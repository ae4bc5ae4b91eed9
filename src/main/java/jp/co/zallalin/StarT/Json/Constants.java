/*
 * Holds a single static Boolean that is fixed at true.
 */
package jp.co.zallalin.StarT.Json;

class Constants
{
	public final static Boolean enabled = true;
}
