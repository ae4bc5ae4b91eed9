/*
 * Splits a dialed number into a region code and a subscriber part, and finds the region's flag
 * drawable. parseNumber normalizes the number, replacing a leading "00" or a trunk "0" with the
 * device's country code. It then asks the regions provider for codes sharing the first digit,
 * longest first, and keeps the first one that prefixes the number. The getters read fields that
 * only parseNumber sets, so they reflect the last parse.
 */
package jp.co.zallalin.StarT.Utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.zallalin.StarT.R;

public class PhoneNumberFormatter {
	
	private final String emptyName = "";
	private final int defaultFlagId = R.drawable.unknown;
	private String number = "";
	private String areaPrefix = "";
	private String regionCode = "";
	private String subscriberNumber = "";
	private int flagId = R.drawable.unknown;
	private Context context;
	
    public PhoneNumberFormatter(Context context, String number) {
    	this.context = context;
    	this.number = number;
    	parseNumber(context);
    }
    
	/**
	 * Returns 0 when getIdentifier finds no drawable of that name; an empty name or an exception
	 * keeps R.drawable.unknown.
	 */
	private int resolveFlagId(String flagName) {
		int id = R.drawable.unknown;
		try {
			if ( flagName.length() > 0 ) {
				id = context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());
			}
		} catch (Exception e) {}
		return id;
	}
	
	/**
	 * Precondition: the number is non-empty, since charAt(0) is read. A null cursor or any failure
	 * lands in the empty catch and leaves the defaults: an empty code and the unknown flag.
	 */
	private RegionInfo findRegion(Context context, String number) {
		RegionInfo info = new RegionInfo(this);
		Uri uri = StarTCPRegions.contentUri;
		String selection = "regionCode LIKE (? || '%')";
		String order = "length(regionCode) DESC";
		Cursor cur = context.getContentResolver().query(uri, null, selection, new String[] { String.valueOf(number.charAt(0)) }, order);
        // Longest region codes come first, so the first prefix match wins
        try {
        	if ( cur.getCount() > 0 ) {
        		while ( cur.moveToNext() ) {
        			String rc = cur.getString(cur.getColumnIndex("regionCode"));
        			if ( number.startsWith(rc) ) {
        				info.regionCode = rc;
        				info.drawableName = cur.getString(cur.getColumnIndex("drawableName"));
        				info.flagId = resolveFlagId(info.drawableName);
        				break;
        			}
        		}
        	}
        } catch(Exception e) {
        }
        finally {
        	if ( cur != null && ! cur.isClosed() ) cur.close();
        }
		return info;
	}
	
	private String findRegionCode(Context context, String number) {
		RegionInfo info = findRegion(context, number);
		// Side effect: the flag is stored here, so the region lookup also updates getFlagId.
		this.flagId = info.flagId;
		return info.regionCode;
	}
	
	private void clearParsed() {
		areaPrefix = "";
		regionCode = "";
		subscriberNumber = "";
		flagId = R.drawable.unknown;
	}
	
	public String getAreaPrefix() {
		return areaPrefix;
	}
	
	/**
	 * Example: "00441234" becomes "441234"; if the region code "44" matches, areaPrefix and
	 * regionCode are "44" and the subscriber part is "1234". For "0312" with a country code of 81,
	 * areaPrefix is "0" and the number becomes "81312". "000" loses "00" and is then treated as a
	 * trunk "0".
	 */
	public void parseNumber(Context context) {
		clearParsed();
		String number = this.number;
		areaPrefix = "";
		regionCode = "";
		subscriberNumber = "";
		number = ( number.startsWith("00") ) ? number.substring(2) : number;
		if (number.startsWith("0")) {
			areaPrefix = "0";
			number = number.substring(1);
			number = Utils.getCountryPhoneCode(context) + number;
		}
		if ( number.length() > 0 ) {
			// Uses the stored context, while the country code above uses the context that is
			// passed in.
			regionCode = ( this.context != null ) ? findRegionCode(this.context, number) : "";
			if ( regionCode.length() > 0 && areaPrefix.length() <= 0 ) {
				areaPrefix = regionCode;
			}
			// With no region match, regionCode is empty and the whole normalized number becomes
			// the subscriber part.
			subscriberNumber = number.substring(regionCode.length());
		}
		// A second parse starts from this normalized form, so a number that first gave areaPrefix
		// "0" gets the region code as its prefix if a region matches.
		this.number = number;
	}
	
	public void setNumber(Context context, String number) {
		this.context = context;
		this.number = number;
		parseNumber(context);
	}
	
	public String getSubscriberNumber() {
		return subscriberNumber;
	}
	
	public String getFullNumber() {
		return regionCode + subscriberNumber;
	}
	
	public int getFlagId() {
		return flagId;
	}
	
}
