/*
 * Keeps the app's account, call and service state in static fields and offers helpers around that
 * state. Server replies enter through parseResponse, which picks a parser by function id. Each
 * parser copies JSON fields into the statics, checks the Timestamp/Token pair with
 * verifySignature, and resets the fields it owns when the check or the parsing fails. Calls into
 * pjsua_start need initLibrary to succeed first; deinitLibrary clears the flag and sets
 * needRegister so the next registerSip does a full registration. Account fields persist in the
 * default SharedPreferences through saveAccount and loadAccount, and the other helpers build API
 * URLs, hash strings, pick folders and show dialogs.
 */
package jp.co.zallalin.StarT.Utilities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import com.zallalin.StarT.Pjsua.PjsuaStarTCallback;
import com.zallalin.StarT.Pjsua.pjsua_start;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.NameValue;
import jp.co.zallalin.StarT.Json.NewsPolicy;
import jp.co.zallalin.StarT.Json.RateInfo;
import jp.co.zallalin.StarT.call.CallState;

/**
 * Every member is static, so all callers read and write the one set of fields declared at the end
 * of the class, whichever instance or thread they come from.
 */
public class Utils extends Application
{
	public static final Long minusOne = Long.valueOf(-1L);

	public Utils()
	{
	}

	public static String getAppName()
	{
		return "StarT";
	}

	/**
	 * Undoes what parseRegister and parseQuery wrote when the signature check fails. point and
	 * remainCount are left as they were.
	 */
	private static void clearAccount()
	{
		domain = "";
		accountNo = "";
		phoneNo = "";
		password = "";
		balance = 0.0;
	}

	private static void resetSimple()
	{
	}

	/**
	 * Zeroes the three values parseBalanceResponse writes, so a rejected or malformed reply leaves
	 * no partly applied numbers behind.
	 */
	private static void resetPointInfo()
	{
		balance = 0.0;
		point = 0L;
		remainCount = 0L;
	}

	/**
	 * Same reset as resetPointInfo, used by parseBalancePointResponse.
	 */
	private static void clearPointInfo()
	{
		balance = 0.0;
		point = 0L;
		remainCount = 0L;
	}

	/**
	 * Clears what parseInitResponse fills. accountNo and phoneNo are cleared too because that
	 * reply also carries them. With latestVersion set to "", getLatestVersionCode falls into its
	 * catch and returns 0.
	 */
	private static void clearServiceState()
	{
		latestVersion = "";
		appUrl = "";
		accountNo = "";
		phoneNo = "";
		codecs.clear();
		newsPolicies.clear();
	}

	private static HashMap cache = new HashMap();

	/**
	 * Looks the name up among the app package's drawables. An empty name or a thrown exception
	 * keeps R.drawable.unknown. A name with no match gets 0 from getIdentifier, not the fallback.
	 */
	public static int getDrawableId(Context context, String resourceName)
	{
		int resourceId = R.drawable.unknown;
		try
		{
		if(resourceName.length() > 0)
				resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
		}
		catch(Exception ex) { }
		return resourceId;
	}

	/**
	 * Returns the chosen parser's code: 0 when parsing failed or the id has no parser here, -1 on
	 * a signature mismatch, and a positive value otherwise. For example, a QUERYRATE reply with
	 * two rates gives 3 + 2 = 5.
	 */
	public static int parseResponse(Context context, ApiFunctionId funcId, String data)
	{
		int result = 0;
		switch(funcId) {
			case FUNC_ID_REGISTER:
				result = parseRegister(context, data);
				break;
			case FUNC_ID_QUERY:
				result = parseQuery(context, data);
				break;
			case FUNC_ID_QUERYRATE:
				result = parseRatesResponse(context, data);
				break;
			case FUNC_ID_UPDATEAPNTOKEN:
				result = parseSpResponse(context, data);
				break;
			case FUNC_ID_LOTTERY:
				result = parseBalanceResponse(context, data);
				break;
			case FUNC_ID_QUERYLOTTERY:
				result = parseBalancePointResponse(context, data);
				break;
			case FUNC_ID_INITCHECK:
				result = parseInitResponse(context, data);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Prefers external storage and falls back to the app cache dir when external storage is not
	 * writable or useCache is set. Returns <base>/StarT, or null when even the chosen base cannot
	 * be written.
	 */
	private static File getStorageDirectory(Context context, boolean useCache)
	{
		File baseDir = Environment.getExternalStorageDirectory();
		if(!baseDir.canWrite() || useCache)
			baseDir = context.getCacheDir();
		if(baseDir.canWrite())
		{
			File recordingDir = new File((new StringBuilder(String.valueOf(baseDir.getAbsolutePath()))).append(File.separator).append(getAppName()).toString());
			if(!recordingDir.exists())
				recordingDir.mkdirs();
			return recordingDir;
		} else
		{
			return null;
		}
	}

	/**
	 * Builds <parent>/<prefix>_<postfix>_<timestamp>.amr from the current time. Only the File
	 * object is made; nothing is created on disk. A null parent yields null.
	 */
	public static File makeAudioFile(File parentDir, String prefixId, String postfixId)
	{
		File audioFile;
		if(parentDir != null)
		{
			String timestamp = (new SimpleDateFormat("yyyyMMddkksSSS")).format(new Date());
			timestamp = (new StringBuilder(String.valueOf(prefixId))).append("_").append(postfixId).append("_").append(timestamp).toString();
			audioFile = new File((new StringBuilder(String.valueOf(parentDir.getAbsolutePath()))).append(File.separator).append(timestamp).append(".amr").toString());
		} else
			audioFile = null;
		return audioFile;
	}

	/**
	 * Counts the leading '0' characters first. A negative countryLen strips all of them.
	 * Otherwise, if there are more zeros than countryLen, only countryLen characters are cut:
	 * "00081" with 2 gives "081". "0081" with 2 has exactly 2 zeros, so both go and the result is
	 * "81".
	 */
	public static String trimLeadingZeros(Context context, String number, int countryLen)
	{
		StringBuffer sb = new StringBuffer(number);
		int numZeros = 0;
		for(int i = 0; i < sb.length() && sb.charAt(i) == '0'; i++)
			numZeros++;
		if(countryLen < 0)
			return sb.substring(numZeros);
		return numZeros > countryLen ? sb.substring(countryLen) : sb.substring(numZeros);
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1, then decodes with the platform default
	 * charset. The stream is not closed here, so the caller still owns it.
	 */
	public static String readStream(InputStream inStream)
		throws IOException
	{
		ByteArrayOutputStream streamData = new ByteArrayOutputStream();
		byte buffer[] = new byte[4096];
		while(true) 
		{
			int bytesRead = inStream.read(buffer);
			if(bytesRead == -1)
				break;
			streamData.write(buffer, 0, bytesRead);
		}
		return streamData.toString();
	}

	/**
	 * An id with no entry in getApiName adds nothing, so the bare base URL comes back.
	 */
	public static String buildApiUrl(ApiFunctionId funcId)
	{
		return (new StringBuilder(String.valueOf(apiBaseUrl))).append(getApiName(funcId)).toString();
	}

	/**
	 * Each byte becomes exactly two hex digits: 0x0A gives "0A". The & 0xff mask keeps a negative
	 * byte such as -1 from sign-extending to "ffffffff", so it becomes "FF".
	 */
	public static String toHexString(byte in[])
	{
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < in.length; i++)
		{
			int c = in[i] & 0xff;
			if(c < 16)
				out.append("0");
			out.append(Integer.toHexString(c));
		}

		return out.toString().toUpperCase();
	}

	/**
	 * The native shutdown runs only after a successful initLibrary, but both flags are reset
	 * either way. If nss_deinit throws, the catch swallows it and both flags keep their old
	 * values.
	 */
	public static void deinitLibrary()
	{
		try
		{
			if(libInitialized)
				pjsua_start.nss_deinit();
			libInitialized = false;
			needRegister = true;
		}
		catch(Exception ex) { }
	}

	public static void setBalance(double setVal)
	{
		balance = setVal;
	}

	/**
	 * A saved preference always wins. Without one, it is turned on and saved only when accountNo
	 * is non-empty and equals phoneNo, ignoring case. In every other case showPhoneNo keeps its
	 * current value, which starts as true.
	 */
	public static void loadShowPhoneNoPref(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if(preferences.contains("pref_showphoneno"))
			showPhoneNo = getBooleanPref(context, "pref_showphoneno", false);
		else
		if(accountNo.equalsIgnoreCase(phoneNo) && accountNo.length() > 0)
		{
			showPhoneNo = true;
			saveBooleanPref(context, "pref_showphoneno", true);
		}
	}

	/**
	 * Uses dialog type 2 and request code 0. showConfirmDialog uses type 3 for the same flow.
	 */
	public static void showMessage(FragmentActivity context, int titleId, int textId)
	{
		showMessageRes(context, 2, 0, titleId, textId);
	}

	public static void showMessageRes(FragmentActivity context, int dialogType, int requestCode, int titleId, int textId)
	{
		String title = context.getResources().getString(titleId);
		String text = "";
		text = context.getResources().getString(textId);
		showMessageDialog(context, dialogType, requestCode, title, text);
	}

	/**
	 * Any dialog already tagged "FragmentMsg" is removed in the same transaction, so at most one
	 * such dialog is shown. Adding the transaction to the back stack lets Back undo it.
	 * DialogFragment.show(ft, tag) commits the transaction.
	 */
	public static void showMessageDialog(final FragmentActivity context, final int dialogType, int requestId, final String title, final String text)
	{
			FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
			Fragment prev = context.getSupportFragmentManager().findFragmentByTag("FragmentMsg");
			if(prev != null) 
				ft.remove(prev);
			ft.addToBackStack(null);
			StarTDialogFragment df = StarTDialogFragment.newInstanceWithCode(dialogType, requestId, title, text);
			df.show(ft, "FragmentMsg");
	}

	public static void showMessageText(FragmentActivity context, String title, String text)
	{
		showMessageDialog(context, 2, 0, title, text);
	}

	public static void setPoint(Long setVal)
	{
		point = setVal.longValue();
	}

	/**
	 * The list is cleared before filling. Each element must have AreaName, Price and
	 * AdditionalInfo. If an element fails, the entries added before it stay and the rest are
	 * dropped.
	 */
	public static void parseRates(JSONArray ratesData)
	{
		rates.clear();
		try 
		{
			for (int i = 0; i < ratesData.length(); i++) 
			{
				JSONObject jsonObject = ratesData.getJSONObject(i);
				rates.add(new RateInfo(jsonObject.getString("AreaName"), jsonObject.getString("Price"), jsonObject.getString("AdditionalInfo")));
			}
			return;
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * commit writes synchronously. The return value is true once commit has been called and does
	 * not depend on commit's own boolean result.
	 */
	public static boolean saveStringPref(Context context, String key, String value)
	{
		boolean result = false;
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
			result = true;
		}
		catch(Exception ex)
		{
		}
		return result;
	}

	public static boolean saveBooleanPref(Context context, String key, boolean value)
	{
		boolean result = false;
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
			result = true;
		}
		catch(Exception ex)
		{
		}
		return result;
	}

	/**
	 * Hands the callback object to the native layer and always returns true.
	 */
	public static boolean setCallback(PjsuaStarTCallback cb)
	{
		pjsua_start.setCallbackObject(cb);
		return true;
	}

	/**
	 * Only the first character of dtmf is sent to the current call, so "12" sends "1". Empty
	 * input, a negative callId, or a non-zero native result all give false.
	 */
	public static boolean sendDtmf(String dtmf)
	{
		boolean result = false;
		char[] dlist = new char[2];
		if(dtmf.length() > 0)
		{
			if(dtmf.length() > 1)
			{
				dlist[0] = dtmf.charAt(0);
				dtmf = dtmf.substring(0, 1);
			}
			int nativeCallResult = -1;
			if(callId >= 0)
				nativeCallResult = pjsua_start.nss_sendDtmf(callId, dtmf);
			if(nativeCallResult == 0)
				result = true;
		}
		return result;
	}

	/**
	 * callActive is set before the native call and put back to false when it returns a negative
	 * id. With phoneNo "123" and domain "d", the target URI is "sip:123@d".
	 */
	public static boolean makeCall(String phoneNo, String domain)
	{
		boolean result = false;
		muted = false;
		callPending = false;
		callActive = true;
		// The URI is built from this method's parameters, which shadow the static phoneNo and
		// domain fields.
		int newCallId = pjsua_start.nss_makeCallToDestination((new StringBuilder("sip:")).append(phoneNo).append("@").append(domain).toString(), domain);
		if(newCallId >= 0)
		{
			callId = newCallId;
			callee = phoneNo;
			result = true;
		} else
		{
			callActive = false;
		}
		return result;
	}

	/**
	 * Uses the static accountNo, phoneNo, domain and password. phoneNo is registered only when it
	 * differs from accountNo and showPhoneNo is set. Once needRegister is false, it only refreshes
	 * through updateRegister and returns true.
	 */
	public static boolean registerSip(String username, String domainAddr, String userPassword)
	{
		String registerPhoneNo = accountNo;
		if(!accountNo.equalsIgnoreCase(phoneNo) && showPhoneNo)
			registerPhoneNo = phoneNo;
		if(!needRegister)
		{
			updateRegister();
			return true;
		}
		int status;
		status = pjsua_start.nss_registerWithUri("sip:" + registerPhoneNo + "@" + domain, "sip:" + domain, registerPhoneNo, password);
		// needRegister is cleared whatever the status, so later calls take the updateRegister path
		// until deinitLibrary sets it again.
		needRegister = false;
		if(status == 0)
		{
			registered = false;
			return true;
		} else
		{
			registered = false;
			return false;
		}
	}

	/**
	 * Rounds to two decimals in the default locale, so 3.456 gives "3.46", and some locales use a
	 * comma as the separator.
	 */
	public static String formatAmount(double amount)
	{
		return String.format("%1$.2f", new Object[] {
			Double.valueOf(amount)
		});
	}

	/**
	 * The "00" check looks at the raw input, not the digits: "0081-3-1234" gives digits
	 * "008131234" and then "8131234", while " 0081" keeps its zeros.
	 */
	public static String normalizePhoneNo(Context context, String src)
	{
		String dst = digitsOnly(context, src);
		if(src.startsWith("00"))
			dst = dst.substring(2);
		return dst;
	}

	/**
	 * Adds a trailing "?" so the caller can append query parameters directly.
	 */
	public static String buildApiUrlWithQuery(ApiFunctionId functionId)
	{
		return (new StringBuilder(String.valueOf(apiBaseUrl))).append(getApiName(functionId)).append("?").toString();
	}

	public static void showConfirmDialog(FragmentActivity context, int titleId, int textId)
	{
		showMessageRes(context, 3, 0, titleId, textId);
	}

	public static void setRemainCount(Long setVal)
	{
		remainCount = setVal.longValue();
	}

	public static void setPhoneNo(String setVal)
	{
		phoneNo = setVal;
	}

	/**
	 * Does nothing once libInitialized is true. It waits 200 ms before the native init and ignores
	 * an interrupt. A non-zero result returns false and leaves the flag unset, so the next call
	 * tries again.
	 */
	public static boolean initLibrary()
	{
		boolean result = true;
		if(!libInitialized)
		{
			try
			{
				Thread.sleep(200L);
			}
			catch(InterruptedException ex) { }
			if(pjsua_start.nss_initialize() == 0)
				libInitialized = true;
			else
				result = false;
		}
		return result;
	}

	// Starts the SIP library and registers the saved account.
	public static boolean initSip()
	{
		// Because && short-circuits, registration is never tried when initialization fails.
		return initLibrary() && registerSip(accountNo, domain, password);
	}

	// The SIP library holds the connection, and initSip starts it: nothing more to set up here.
	public static void initConnection()
	{
	}

	// Kept only: nothing reads the server info, so no connection is opened.
	public static void setServerInfo(String host, String id, String key)
	{
		serverHost = host;
		serverId = id;
		serverKey = key;
	}

	/**
	 * The call is hung up first, while the native library is still initialized, and then the
	 * library is shut down.
	 */
	public static void cleanup()
	{
		hangupCall();
		deinitLibrary();
	}

	/**
	 * Both keys must exist. Otherwise lastRegion and lastPhone are left unchanged and the method
	 * returns false.
	 */
	public static boolean loadLastCall(Context context)
	{
		boolean result = false;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		try
		{
			if(preferences.contains("LASTCALL_REGION") && preferences.contains("LASTCALL_PHONE"))
			{
				lastRegion = preferences.getString("LASTCALL_REGION", "");
				lastPhone = preferences.getString("LASTCALL_PHONE", "");
				result = true;
			}
		}
		catch(Exception ex)
		{
			Log.i("StarT", ex.toString());
		}
		return result;
	}

	// The token must be the MD5 of the timestamp followed by the shared key
	public static boolean verifySignature(String timestamp, String token)
	{
		// The token is uppercased before comparing, because md5Uppercase always yields uppercase
		// hex. A null token throws, and every parser that calls this catches it.
		String expected = md5Uppercase((new StringBuilder(String.valueOf(timestamp))).append(getSecretKey()).toString());
		return expected.equals(token.toUpperCase());
	}

	/**
	 * Returns defValue when the key is absent. A value stored under another type makes getBoolean
	 * throw, and the catch then returns defValue too.
	 */
	public static boolean getBooleanPref(Context context, String key, boolean defValue)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = defValue;
		try
		{
			if(preferences.contains(key))
				value = preferences.getBoolean(key, defValue);
		}
		catch(Exception ex) { }
		return value;
	}

	/**
	 * Creates a named subfolder under getStorageDirectory's result. Returns null when no writable
	 * base exists.
	 */
	public static File getRecordingDir(Context context, String recordingDirName, boolean useCache)
	{
		File baseDir = getStorageDirectory(context, useCache);
		File recordingDir;
		if(baseDir != null)
		{
			recordingDir = new File((new StringBuilder(String.valueOf(baseDir.getAbsoluteFile()))).append(File.separator).append(recordingDirName).toString());
			recordingDir.mkdirs();
		} else
		{
			recordingDir = null;
		}
		return recordingDir;
	}

	/**
	 * Uses getAppStorageDir, which only ever uses external storage, so this returns null when that
	 * storage cannot be written. The cache fallback in getStorageDirectory is not used.
	 */
	public static File getRecordingFile(String prefixId, String postfixId)
	{
		return makeAudioFile(getAppStorageDir(), prefixId, postfixId);
	}

	/**
	 * Character.isDigit also accepts non-ASCII digits such as full-width ones, so those pass
	 * through unchanged.
	 */
	public static String digitsOnly(Context context, String src)
	{
		StringBuffer dst = new StringBuffer();
		for(int i = 0; i < src.length(); i++)
		{
			char ch = src.charAt(i);
			if(Character.isDigit(ch))
				dst.append(ch);
		}
		return dst.toString();
	}

	/**
	 * An id with no case here returns an empty string.
	 */
	public static String getApiName(ApiFunctionId funcId)
	{
		String apiName = "";
		switch(funcId) {
			case FUNC_ID_REGISTER:
				apiName = "StarTRegister";
				break;
			case FUNC_ID_QUERY:
				apiName = "StarTQuery";
				break;
			case FUNC_ID_QUERYRATE:
				apiName = "StarTQueryRate";
				break;
			case FUNC_ID_GETSPID:
				apiName = "StarTGetSpId";
				break;
			case FUNC_ID_ACTIVATESPID:
				apiName = "StarTActivateSpId";
				break;
			case FUNC_ID_QUERYSPSTATE:
				apiName = "StarTQuerySpState";
				break;
			case FUNC_ID_MODIFYSP:
				apiName = "StarTModifySp";
				break;
			case FUNC_ID_UPDATEAPNTOKEN:
				apiName = "StarTUpdateApnToken";
				break;
			case FUNC_ID_LOTTERY:
				apiName = "StarTLottery";
				break;
			case FUNC_ID_QUERYLOTTERY:
				apiName = "StarTQueryLottery";
				break;
			case FUNC_ID_GETIAPPRODUCTS:
				apiName = "StarTGetIapProducts";
				break;
			case FUNC_ID_DELIVERYIAPRECEIPT:
				apiName = "StarTDeliveryIapReceipt";
				break;
			case FUNC_ID_INITCHECK:
				apiName = "StarTInitCheck";
				break;
			case FUNC_ID_GETNEWS:
				apiName = "StarTGetNews";
				break;
			case FUNC_ID_GETCOMMENTPROMPT:
				apiName = "StarTGetCommentPrompt";
				break;
			case FUNC_ID_REQUESTACTIVATIONCODE:
				apiName = "StarTRequestActivationCode";
				break;
			case FUNC_ID_MODIFYPHONENO:
				apiName = "StarTModifyPhoneNo";
				break;
			case FUNC_ID_DELIVERYIABPURCHASE:
				apiName = "StarTDeliveryIabPurchase";
				break;
			default:
				break;
		}
		return apiName;
	}

	public static void setDomain(String setVal)
	{
		domain = setVal;
	}

	/**
	 * Always performs a full registration without checking needRegister. The number is chosen as
	 * in registerSip.
	 */
	public static boolean reRegister()
	{
		String currentPhoneNo = accountNo;
		if(isPhoneNoDifferent() && showPhoneNo)
			currentPhoneNo = phoneNo;
		return pjsua_start.nss_registerWithUri("sip:" + currentPhoneNo + "@" + domain, "sip:" + domain, currentPhoneNo, password) == 0;
	}

	/**
	 * Writes lastRegion and lastPhone under the keys that loadLastCall reads back.
	 */
	public static boolean saveLastCall(Context context)
	{
		boolean result = false;
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("LASTCALL_REGION", lastRegion);
			editor.putString("LASTCALL_PHONE", lastPhone);
			editor.commit();
			result = true;
		}
		catch(Exception ex)
		{
		}
		return result;
	}

	/**
	 * All seven fields are required. If one is missing, the call throws and returns 0, but the
	 * fields already assigned keep their new values. A valid signature returns 7.
	 */
	private static int parseRegister(Context context, String strData)
	{
		int result = 0;
		try
		{
			JSONObject jsonObject = new JSONObject(strData);
			timestamp = jsonObject.getString("Timestamp");
			token = jsonObject.getString("Token");
			domain = jsonObject.getString("Domain");
			accountNo = jsonObject.getString("AccountNo");
			phoneNo = jsonObject.getString("PhoneNo");
			password = jsonObject.getString("Password");
			balance = Double.parseDouble(jsonObject.getString("Balance"));
			if(verifySignature(timestamp, token))
				result = 7;
			else
			{
				result = -1;
				clearAccount();
			}
		}
		catch(Exception ex) { }
		return result;
	}

	public static void setPassword(String setVal)
	{
		password = setVal;
	}

	/**
	 * Refreshes the existing registration; a native result of 0 counts as success.
	 */
	public static boolean updateRegister()
	{
		return pjsua_start.nss_updateRegister() == 0;
	}

	/**
	 * All five keys must exist before anything is read. It returns true only when the four strings
	 * are non-empty. Balance is kept as a float, so a stored 0.1 comes back as
	 * 0.10000000149011612.
	 */
	public static boolean loadAccount(Context context)
	{
		boolean result = false;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		try
		{
			if(preferences.contains("Domain") && preferences.contains("AccountNo") && preferences.contains("PhoneNo") && preferences.contains("Password") && preferences.contains("Balance"))
			{
				domain = preferences.getString("Domain", "");
				accountNo = preferences.getString("AccountNo", "");
				phoneNo = preferences.getString("PhoneNo", "");
				password = preferences.getString("Password", "");
				balance = preferences.getFloat("Balance", 0.0F);
				if(domain.length() > 0 && accountNo.length() > 0 && phoneNo.length() > 0 && password.length() > 0)
					result = true;
			}
		}
		catch(Exception ex)
		{
			Log.i("StarT", (new StringBuilder("Utility->getPreference:")).append(ex.toString()).toString());
		}
		return result;
	}

	/**
	 * Same fields and codes as parseRegister: 7 when the signature matches, -1 and clearAccount
	 * when it does not.
	 */
	private static int parseQuery(Context context, String strData)
	{
		int result = 0;
		try
		{
			JSONObject jsonObject = new JSONObject(strData);
			timestamp = jsonObject.getString("Timestamp");
			token = jsonObject.getString("Token");
			domain = jsonObject.getString("Domain");
			accountNo = jsonObject.getString("AccountNo");
			phoneNo = jsonObject.getString("PhoneNo");
			password = jsonObject.getString("Password");
			balance = Double.parseDouble(jsonObject.getString("Balance"));
			if(verifySignature(timestamp, token))
				result = 7;
			else
			{
				result = -1;
				clearAccount();
			}
		}
		catch(Exception ex) { }
		return result;
	}

	/**
	 * Exceptions from the native call are swallowed, so cleanup still goes on to deinitLibrary.
	 */
	public static void hangupCall()
	{
		try
		{
			pjsua_start.nss_hangupCall(-1);
		}
		catch(Exception ex) { }
	}

	public static void setAccountNo(String setVal)
	{
		accountNo = setVal;
	}

	/**
	 * balance is narrowed to float to match loadAccount's getFloat. profileSaved is set only after
	 * commit, and false is returned only when something throws.
	 */
	public static boolean saveAccount(Context context)
	{
		boolean result = true;
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Domain", domain);
			editor.putString("AccountNo", accountNo);
			editor.putString("PhoneNo", phoneNo);
			editor.putString("Password", password);
			editor.putFloat("Balance", (float)balance);
			editor.commit();
			profileSaved = true;
		}
		catch(Exception ex)
		{
			result = false;
		}
		return result;
	}

	/**
	 * The result starts at 3 and adds one per rate, so four rates give 7. A signature mismatch
	 * returns -1 and empties rates; region and timestamp keep the reply's values.
	 */
	private static int parseRatesResponse(Context context, String strData)
	{
		int result = 0;
		JSONArray ratesJson;
		try
		{
			JSONObject jsonObject = new JSONObject(strData);
			region = jsonObject.getString("Region");
			timestamp = jsonObject.getString("Timestamp");
			token = jsonObject.getString("Token");
			result = 3;
			rates.clear();
			ratesJson = jsonObject.getJSONArray("Rates");
			for (int i = 0; i < ratesJson.length(); i++) 
			{
				JSONObject rateJsonObject = ratesJson.getJSONObject(i);
				rates.add(new RateInfo(rateJsonObject.getString("AreaName"), rateJsonObject.getString("Price"), rateJsonObject.getString("AdditionalInfo")));
				result++;
			}

			if(!verifySignature(timestamp, token))
			{
				result = -1;
				rates.clear();
			}
			return result;
		}
		catch(Exception ex)
		{
			Log.i("StarT", ex.toString());
		}
		return result;
	}

	/**
	 * Currently the same value as getAndroidId.
	 */
	public static String getDeviceIdentifier(Context context)
	{
		return getAndroidId(context);
	}

	/**
	 * Does nothing without active calls. Otherwise it flips muted once and applies the new state
	 * to every key in activeCalls, each passed as the call id.
	 */
	public static void toggleMute()
	{
		if(activeCalls.size() > 0)
		{
			muted = !muted;
			for(int i = 0; i < activeCalls.size(); i++)
				pjsua_start.nss_muteCall(activeCalls.keyAt(i), muted ? -1 : 0);

		}
	}

	public static void setLatestVersion(String setVal)
	{
		latestVersion = setVal;
	}

	/**
	 * Checks only the signature pair: 2 on a match, -1 on a mismatch.
	 */
	private static int parseSpResponse(Context context, String strData)
	{
		int result = 0;
		try
		{
			JSONObject jsonObject = new JSONObject(strData);
			timestamp = jsonObject.getString("Timestamp");
			token = jsonObject.getString("Token");
			if(verifySignature(timestamp, token))
				result = 2;
			else
			{
				result = -1;
				resetSimple();
			}
		}
		catch(Exception ex)
		{
			resetSimple();
		}
		return result;
	}

	/**
	 * Returns "0" when the package info cannot be read.
	 */
	public static String getVersionName(Context context)
	{
		String versionName = "0";
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		}
		catch(Exception ex) { }
		return versionName;
	}

	public static void fireEvent()
	{
		pjsua_start.nss_fireEvent(0);
	}

	public static void setAppUrl(String url)
	{
		appUrl = url;
	}

	public static int getVersionCode(Context context)
	{
		int versionCode = 0;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch(Exception ex) { }
		return versionCode;
	}

	public static String getPhoneNo()
	{
		return phoneNo;
	}

	public static void setRegion(String setVal)
	{
		region = setVal;
	}

	/**
	 * Balance, Point and RemainCount arrive as strings. A parse failure on any of them resets all
	 * three. A valid signature returns 5.
	 */
	private static int parseBalanceResponse(Context context, String strData)
	{
		int result = 0;
		try
		{
			JSONObject jsonObject = new JSONObject(strData);
			timestamp = jsonObject.getString("Timestamp");
			token = jsonObject.getString("Token");
			balance = Double.parseDouble(jsonObject.getString("Balance"));
			point = Long.parseLong(jsonObject.getString("Point"));
			remainCount = Long.parseLong(jsonObject.getString("RemainCount"));
			if(verifySignature(timestamp, token))
				result = 5;
			else
			{
				result = -1;
				resetPointInfo();
			}
		}
		catch(Exception ex)
		{
			resetPointInfo();
		}
		return result;
	}

	/**
	 * Chinese maps to regionZhCn or regionZhTw only for cn or tw. Any other case, such as zh with
	 * hk, falls back to regionEn, as does any unlisted language.
	 */
	public static String getRegionCode(Context context)
	{
		String language = getLanguage2();
		String country = getCountry2();
		String region = "regionEn";
		if(language.equalsIgnoreCase("zh"))
		{
			if(country.equalsIgnoreCase("cn"))
				region = "regionZhCn";
			else
			if(country.equalsIgnoreCase("tw"))
				region = "regionZhTw";
		} else
		if(language.equalsIgnoreCase("ja"))
			region = "regionJa";
		else
		if(language.equalsIgnoreCase("en"))
			region = "regionEn";
		return region;
	}

	public static void setSessionKey(String setVal)
	{
		sessionKey = setVal;
	}

	/**
	 * The comparison ignores case, so "ABC" and "abc" count as the same number.
	 */
	public static boolean isPhoneNoDifferent()
	{
		boolean result = true;
		if(accountNo.equalsIgnoreCase(phoneNo))
			result = false;
		return result;
	}

	/**
	 * Same fields and codes as parseBalanceResponse, but resets through clearPointInfo.
	 */
	private static int parseBalancePointResponse(Context context, String strData)
	{
		int result = 0;
		try
		{
			JSONObject jsonObject = new JSONObject(strData);
			timestamp = jsonObject.getString("Timestamp");
			token = jsonObject.getString("Token");
			balance = Double.parseDouble(jsonObject.getString("Balance"));
			point = Long.parseLong(jsonObject.getString("Point"));
			remainCount = Long.parseLong(jsonObject.getString("RemainCount"));
			if(verifySignature(timestamp, token))
				result = 5;
			else
			{
				result = -1;
				clearPointInfo();
			}
		}
		catch(Exception ex)
		{
			clearPointInfo();
		}
		return result;
	}

	/**
	 * Both arrays are required. The result is 4, plus one per codec, plus one per policy, plus 2,
	 * so two codecs and one policy give 9. A signature mismatch gives -1 and clears the service
	 * state.
	 */
	private static int parseInitResponse(Context context, String strData)
	{
		int result = 0;
		JSONArray codecsJson ;
		try
		{
			JSONObject jsonObject = new JSONObject(strData);
			timestamp = jsonObject.getString("Timestamp");
			token = jsonObject.getString("Token");
			latestVersion = jsonObject.getString("LatestVersion");
			appUrl = jsonObject.getString("AppUrl");
			accountNo = jsonObject.getString("AccountNo");
			phoneNo = jsonObject.getString("PhoneNo");
			result = 4;
			codecs.clear();
			newsPolicies.clear();

			codecsJson = jsonObject.getJSONArray("AudioCodecs");
			for(int i = 0; i < codecsJson.length(); i++)
			{
				JSONObject codecJsonObject = codecsJson.getJSONObject(i);
				codecs.add(new NameValue(codecJsonObject.getString("CodecName"), codecJsonObject.getString("Priority")));
				result++;
			}

			JSONArray newsJson = jsonObject.getJSONArray("NewsPolicies");
			for(int i = 0; i < newsJson.length(); i++)
			{
				JSONObject newsJsonObject = newsJson.getJSONObject(i);
				newsPolicies.add(new NewsPolicy(newsJsonObject.getString("PolicyName"), newsJsonObject.getString("ShowCount"), newsJsonObject.getString("MaxAliveTime"), newsJsonObject.getString("Deadline")));
				result++;
			}

			result++;
            result++;
			if(!verifySignature(timestamp, token))
			{
				result = -1;
				clearServiceState();
			}
		}
		catch(Exception ex)
		{
			clearServiceState();
		}
		return result;
	}

	/**
	 * Long.parseLong accepts no spaces or null, so "12a", " 5" and null all give 0.
	 */
	public static Long toLongOrZero(String s)
	{
		Long result = Long.valueOf(0L);
		try
		{
			result = Long.parseLong(s);
		}
		catch(Exception ex)
		{
			result = 0L;
		}
		return result;
	}

	public static String getDomain()
	{
		return domain;
	}

	/**
	 * Builds "<header> <year> <company>" from two string resources and the current year. Any
	 * failure returns an empty string.
	 */
	public static String getCopyrightText(Context context)
	{
		String copyright = "";
		Calendar c = Calendar.getInstance();
		try
		{
			String year = Integer.toString(c.get(Calendar.YEAR));
			String copyHeaderText = context.getResources().getString(R.string.en_string_copyright);
			String companyText = context.getResources().getString(R.string.en_string_company);
			copyright = String.format("%s %s %s", new Object[] {
				copyHeaderText, year, companyText
			});
		}
		catch(Exception ex) { }
		return copyright;
	}

	/**
	 * Double.parseDouble trims surrounding whitespace and accepts forms like "1e3" (1000.0). Null
	 * or non-numeric text gives 0.0.
	 */
	public static Double toDoubleOrZero(String s)
	{
		Double result = Double.valueOf(0.0D);
		try
		{
			result = Double.parseDouble(s);
		}
		catch(Exception ex)
		{
			result = 0.0D;
		}
		return result;
	}

	public static String getPassword()
	{
		return password;
	}

	/**
	 * The map is rebuilt on every call. An ISO code not in the map, including an empty one, gives
	 * the Japan code, while "hk" gives "852".
	 */
	public static String getCountryPhoneCode(Context context)
	{
		String simCountryISO = getSimCountryIso2(context);
		HashMap countryToPhoneCodeMap = new HashMap();
		countryToPhoneCodeMap.put(cnCountry, chinaCode);
		countryToPhoneCodeMap.put(jpCountry, japanCode);
		countryToPhoneCodeMap.put(krCountry, koreaCode);
		countryToPhoneCodeMap.put(twCountry, taiwanCode);
		countryToPhoneCodeMap.put(hkCountry, hongKongCode);
		countryToPhoneCodeMap.put(moCountry, macauCode);
		String dstPhoneCode = japanCode;
		try
		{
			if(countryToPhoneCodeMap.containsKey(simCountryISO))
				dstPhoneCode = (String)countryToPhoneCodeMap.get(simCountryISO);
		}
		catch(Exception ex) { }
		return dstPhoneCode;
	}

	public static long getPoint()
	{
		return point;
	}

	public static String getSimCountryIso2(Context context)
	{
		// The result is lowercased and trimmed so it matches the lowercase keys in
		// getCountryPhoneCode.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toLowerCase().trim();
	}

	/**
	 * Hashes the string with the secret key appended. md5Hash encodes with the default charset,
	 * while verifySignature's md5Uppercase keeps each char's low byte, so both match only for
	 * ASCII input.
	 */
	public static String md5WithKey(String src)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(src);
		sb.append(getSecretKey());
		return md5Hash(sb.toString());
	}

	public static long getRemainCount()
	{
		return remainCount;
	}

	public static String getAndroidId(Context context)
	{
		// Uppercased so it can be compared directly with other uppercase hex strings.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
	}

	/**
	 * Encodes with the platform default charset. If MD5 is unavailable, it returns an empty
	 * string.
	 */
	public static String md5Hash(String src)
	{
		MessageDigest md5 = null;
		String hashStr = "";
		try
		{
			String testStr = new String(src);
			md5 = MessageDigest.getInstance("MD5");
			md5.update(testStr.getBytes());
			hashStr = toHexString(md5.digest());
		}
		catch(NoSuchAlgorithmException e) { }
		return hashStr;
	}

	public static double getBalance()
	{
		return balance;
	}

	/**
	 * Each char is cut to its low 8 bits: 'é' (U+00E9) becomes 0xE9, but U+4E2D becomes 0x2D. The
	 * result is always 32 uppercase hex digits, or empty when MD5 is unavailable.
	 */
	public static String md5Uppercase(String srcStr)
	{
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		char[] c = srcStr.toCharArray();
		byte[] bs = new byte[c.length];
		for(int i = 0; i < c.length; i++)
			bs[i] = (byte)c[i];
			
		byte[] digest = md.digest( bs );
		StringBuffer hexString = new StringBuffer();
		
		for ( int i = 0; i < digest.length; i++ ) 
		{
			int v = digest[i] & 0xFF;
			if(v < 0x10)
				hexString.append("0");
			hexString.append(Integer.toHexString(v));
		}
		
		return hexString.toString().toUpperCase();
	}

	/**
	 * True only when there is an active network and it reports connected. A null network or an
	 * exception gives false.
	 */
	public static boolean isNetworkConnected(Context context)
	{
		boolean result = false;
		try
		{
			ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if(networkInfo != null && networkInfo.isConnected())
				return true;
			result = false;
		}
		catch(Exception ex) { }
		return result;
	}

	public static String getAccountNo()
	{
		return accountNo;
	}

	/**
	 * Only a plain integer parses: "12" gives 12, while "1.2" or "" gives 0.
	 */
	public static int getLatestVersionCode()
	{
		int latestVersionCode = 0;
		try
		{
			latestVersionCode = Integer.parseInt(latestVersion);
		}
		catch(Exception ex)
		{
			latestVersionCode = 0;
		}
		return latestVersionCode;
	}

	public static String getRegion()
	{
		return region;
	}

	public static String getSessionKeyValue()
	{
		return sessionKey;
	}

	/**
	 * Returns the same list object that the parsers clear and refill.
	 */
	public static List getRates()
	{
		return rates;
	}

	public static String getSecretKey()
	{
		return hashSalt;
	}

	/**
	 * Locale.US keeps the digits ASCII, and HH gives a 24-hour clock, so the result is always 14
	 * digits.
	 */
	public static String getTimestampNow()
	{
		return (new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US)).format(new Date());
	}

	public static String getLanguage2()
	{
		return java.util.Locale.getDefault().getLanguage().toLowerCase();
	}

	public static String getCountry2()
	{
		return java.util.Locale.getDefault().getCountry().toLowerCase();
	}

	/**
	 * %S uppercases the country. Any tag not in the four listed, such as "ja_" when the country is
	 * empty, becomes "en_US".
	 */
	public static String getLocaleTag()
	{
		java.util.Locale locale = java.util.Locale.getDefault();
		String tag = String.format("%s_%S", new Object[] {
			locale.getLanguage().toLowerCase(), locale.getCountry().toUpperCase()
		});
		HashMap validLocaleMap = new HashMap();
		validLocaleMap.put("ja_JP", "ja_JP");
		validLocaleMap.put("zh_CN", "zh_CN");
		validLocaleMap.put("zh_TW", "zh_TW");
		validLocaleMap.put("en_US", "en_US");
		if(!validLocaleMap.containsKey(tag))
			tag = "en_US";
		return tag;
	}

	public static String getBuildIncremental()
	{
		return android.os.Build.VERSION.INCREMENTAL;
	}

	/**
	 * Creates <external>/StarT when external storage is writable and returns null otherwise, with
	 * no cache fallback.
	 */
	public static File getAppStorageDir()
	{
		File baseDir = Environment.getExternalStorageDirectory();
		File recordingDir = null;
		if(!baseDir.canWrite())
		{
			recordingDir = null;
		} else
		{
			recordingDir = new File((new StringBuilder(String.valueOf(baseDir.getAbsolutePath()))).append(File.separator).append(appFolder).toString());
			if(!recordingDir.exists())
				recordingDir.mkdirs();
		}
		return recordingDir;
	}

	public static long callConfirmedTime = 0L;
	public static long callEndTime = 0L;
	public static long callDuration = 0L;
	public static String callee = "";
	public static Date lastUpdate = new Date();
	/**
	 * Set true until registerSip does a full registration; deinitLibrary sets it back.
	 */
	public static boolean needRegister = true;
	public static boolean connected = false;
	public static boolean showPhoneNo = true;
	public static boolean callActive = false;
	public static CallState connectionState = CallState.DISCONNECTED;
	public static int confirmedCallCount = 0;
	/**
	 * toggleMute passes every key here to nss_muteCall as a call id.
	 */
	public static SparseArray activeCalls = new SparseArray();
	public static boolean muted = false;
	public static boolean speakerOn = false;
	private static boolean callPending = false;
	public static double ratio = 0.0D;
	public static boolean ringEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean debug = false;
	// The setting "StarT.hashSalt" gives the key shared with the server.
	private static String hashSalt = System.getProperty("StarT.hashSalt", "YOUR_SECRET_KEY");
	// The setting "StarT.apiBaseUrl" points the app at another server.
	private static String apiBaseUrl = System.getProperty("StarT.apiBaseUrl", "http://service.example/UserService/");
	/**
	 * Filled by the register, query and init parsers and by loadAccount, written out by
	 * saveAccount, and emptied by clearAccount.
	 */
	private static String domain = "";
	private static String accountNo = "";
	private static String phoneNo = "";
	private static String password = "";
	private static double balance = 0.0D;
	private static long point = 0L;
	private static long remainCount = 0L;
	private static boolean loaded = false;
	private static String lastError = "";
	/**
	 * Overwritten by every parser with the last reply's pair before verifySignature checks it.
	 */
	private static String token = "";
	private static String timestamp = "";
	public static String region ="";
	public static String sessionKey = "";
	public static String lastRegion = "";
	public static String lastPhone = "";
	private static boolean locked = false;
	public static String newPhoneNo = "";
	public static String email = "";
	public static String newLocalPhoneNo = "";
	public static String vcId = "";
	public static String activationCode = "";
	public static boolean loggedIn = false;
	public static boolean verified = false;
	public static boolean blocked = false;
	public static boolean libInitialized = false;
	public static boolean registered = false;
	/**
	 * Stays -1 until makeCall gets a non-negative id, and sendDtmf refuses to send while it is
	 * negative.
	 */
	public static int callId = -1;
	public static boolean profileSaved = false;
	/**
	 * Filled by parseRates or parseRatesResponse; getRates hands out this same list.
	 */
	private static List rates = new ArrayList();
	/**
	 * Starts as "0", so getLatestVersionCode returns 0 until an init reply arrives.
	 */
	private static String latestVersion = "0";
	private static String appUrl = "";
	private static List codecs = new ArrayList();
	private static List newsPolicies = new ArrayList();
	private static final char hexDigits[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'A', 'B', 'C', 'D', 'E', 'F'
	};
	/**
	 * Dialing codes looked up by getCountryPhoneCode through the lowercase ISO codes below.
	 */
	private static String chinaCode = "86";
	private static String japanCode = "81";
	private static String koreaCode = "82";
	private static String taiwanCode = "886";
	private static String hongKongCode = "852";
	private static String macauCode = "853";
	private static String cnCountry = "cn";
	private static String jpCountry = "jp";
	private static String krCountry = "kr";
	private static String twCountry = "tw";
	private static String hkCountry = "hk";
	private static String moCountry = "mo";
	public static String extra = "";
	/**
	 * Folder used by getAppStorageDir; getStorageDirectory takes its folder name from getAppName
	 * instead.
	 */
	private static String appFolder = "StarT";
	public static boolean ready = false;
	public static boolean paused = false;
	public static boolean sessionActive, sessionPending, sessionBusy, sessionRunning, sessionIdle;
	private static String serverHost = "", serverId = "", serverKey = "";

}
