/*
 * Result of one region lookup: an empty code, an empty drawable name and the unknown flag until a
 * match fills them in.
 */
package jp.co.zallalin.StarT.Utilities;

import jp.co.zallalin.StarT.R;

class RegionInfo {
	
	final PhoneNumberFormatter owner;
	String regionCode = "";
	String drawableName = "";
	int flagId = R.drawable.unknown;
	
    RegionInfo(PhoneNumberFormatter owner) {
    	this.owner = owner;
    }
}
