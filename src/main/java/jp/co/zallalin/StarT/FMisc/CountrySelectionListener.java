/*
 * Callback through which WheelDialog passes the typed country text to its host activity.
 */
package jp.co.zallalin.StarT.FMisc;

public interface CountrySelectionListener {
	public void onCountrySelected(String country);
}
