/*
 * Parses a JSON object body into string fields with optString, so absent keys become empty
 * strings. It also derives numeric balance, point and remaining-count values. Validity comes from
 * a signature check over Timestamp and Token. Callers read the fields through getters, and
 * toString returns the raw body.
 */
package jp.co.zallalin.StarT.Json;

import jp.co.zallalin.StarT.Utilities.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse
{
	boolean valid = false;
	String source = "";
	String rawJson = "";
	String message = "";
	String code = "";
	String token = "";
	String timestamp = "";
	String appUrl = "";
	String key = "";
	String domain = "";
	String accountNo = "";
	String phoneNo = "";
	String password = "";
	String balance = "";
	String vcId = "";
	String expiryTime = "";
	String point = "";
	String remainCount = "";
	boolean flag = false;
	String reserved = "";
	String region = "";
	JSONArray rates = new JSONArray();
	String result = "";
	String errorMessage = "";
	String detail = "";
	boolean enabled = false;
	String status = "";
	String sessionId = "";
	String state = "";
	String latestVersion = "";
	double amount = 0;
	private double balanceValue = 0;
	private long pointValue = 0;
	private long remainCountValue = 0;

	public ServerResponse(String key, String source, String rawJson) throws JSONException
	{
		this.key = key;
		this.source = source;
		this.rawJson = rawJson;
		// Throws JSONException when the body is not a JSON object, so no partly filled instance is
		// returned.
		JSONObject object = new JSONObject(this.rawJson);
		token = object.optString("Token");
		timestamp = object.optString("Timestamp");
		accountNo = object.optString("AccountNo");
		phoneNo = object.optString("PhoneNo");
		password = object.optString("Password");
		domain = object.optString("Domain");
		balance = object.optString("Balance");
		// Balance is parsed to a number first, then the string field is replaced by its formatted
		// form; getBalance returns the number, not the string.
		balanceValue = Utils.toDoubleOrZero(balance);
		balance = Utils.formatAmount(balanceValue);
		latestVersion = object.optString("LatestVersion");
		appUrl = object.optString("AppUrl");
		vcId = object.optString("VcId");
		expiryTime = object.optString("ExpiryTime");
		region = object.optString("Region");
		// optJSONArray returns null when Rates is absent or not an array, which replaces the empty
		// default, so getRates can return null.
		rates = object.optJSONArray("Rates");
		result = object.optString("Result");
		remainCount = object.optString("RemainCount");
		point = object.optString("Point");
		// The parsed numbers, not the raw strings, back getRemainCount and getPoint.
		remainCountValue = Utils.toLongOrZero(remainCount);
		pointValue = Utils.toLongOrZero(point);
		balance = object.optString("Balance");
		balanceValue = Utils.toDoubleOrZero(balance);
		balance = Utils.formatAmount(balanceValue);
		// valid is set last from Timestamp and Token only; every other field is filled whether or
		// not the check passes.
		valid = Utils.verifySignature(timestamp, token);
	}

	public boolean isValid()
	{
		return this.valid;
	}

	public String getDomain()
	{
		return this.domain;
	}
	public String getAccountNo()
	{
		return this.accountNo;
	}
	public String getPhoneNo()
	{
		return this.phoneNo;
	}
	public String getPassword()
	{
		return this.password;
	}
	/**
	 * Returns the parsed number boxed as a Double, not the formatted balance string.
	 */
	public Double getBalance()
	{
		return this.balanceValue;
	}
	public String getLatestVersion()
	{
		return this.latestVersion;
	}
	public String getAppUrl()
	{
		return this.appUrl;
	}
	public String getVcId()
	{
		return this.vcId;
	}
	public String getRegion()
	{
		return this.region;
	}
	public JSONArray getRates()
	{
		return this.rates;
	}
	public String getResult()
	{
		return this.result;
	}
	public long getRemainCount()
	{
		return this.remainCountValue;
	}
	public long getPoint()
	{
		return this.pointValue;
	}

	/**
	 * Returns the body exactly as received, before any parsing.
	 */
	@Override
	public String toString()
	{
		return this.rawJson;
	}
}
