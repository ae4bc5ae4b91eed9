/*
 * One wheel row: a flag drawable id, a dial code and a name, set only in the constructor and read
 * through the getters.
 */
package jp.co.zallalin.StarT.Utilities;

/**
 * One region of the wheel: its flag, dial code and name.
 */
public class CountryItem {
	private int flagResId;
	private String regionCode;
	private String name;

	public CountryItem(int flagResId, String regionCode, String name) {
		this.flagResId = flagResId;
		this.regionCode = regionCode;
		this.name = name;
	}

	public int getFlagResource() {
		return flagResId;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getName() {
		return name;
	}
}
