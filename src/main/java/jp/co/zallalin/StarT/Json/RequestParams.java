/*
 * Builds the parameter map for each API function. Common fields come first: deviceId (except for
 * three functions), then Timestamp and a Token derived from it. Function-specific fields follow,
 * and type=android comes last. LinkedHashMap keeps insertion order, so the query string has a
 * fixed order. buildQueryString appends the joined pairs to the endpoint from
 * Utils.buildApiUrlWithQuery.
 */
package jp.co.zallalin.StarT.Json;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams
{	
	/**
	 * Joins pairs with '&' without encoding. An empty map would make substring(0, -1) throw.
	 * buildParams always adds Timestamp, Token and type, so the map is never empty here.
	 */
	private static String buildQuery(LinkedHashMap params)
	{
		String query = "";
		
		Iterator iter = params.entrySet().iterator(); 
		while (iter.hasNext()) 
		{
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			query += ((String)key + "=" + (String)val + "&");
		}
		
		return query.substring(0, query.length()-1);
	}

	public static LinkedHashMap buildParams(Context context, ApiFunctionId apiFunc, LinkedHashMap itemList)
	{
		LinkedHashMap params = new LinkedHashMap();
		
	    String deviceIdentifier = Utils.getAndroidId(context);
	    String langTag= Utils.getLocaleTag();
	    String version = Utils.getVersionName(context);
	    String timestamp = Utils.getTimestampNow();
	    
	    // Rate, IAP-product and comment-prompt requests omit deviceId.
	    switch (apiFunc)
		{
            case FUNC_ID_QUERYRATE:
            case FUNC_ID_GETIAPPRODUCTS:
            case FUNC_ID_GETCOMMENTPROMPT:
                break;
            default:
            	params.put("deviceId",  deviceIdentifier);
            	break;
		}
		
        params.put("Timestamp", timestamp);
        // Token is computed from the same timestamp value stored just above.
        params.put("Token", Utils.md5WithKey(timestamp));
	    
		switch (apiFunc)
		{
			case FUNC_ID_INITCHECK:
			{
				String deviceInfo = buildDeviceInfo();
				try 
				{
					// The JSON is URL-encoded here because buildQuery does not encode values. If
					// encoding throws, the raw JSON is kept.
					deviceInfo = java.net.URLEncoder.encode(deviceInfo, "UTF-8");
				} 
				catch (Exception ex) 
				{}

				params.put("model", deviceInfo);
				params.put("lang", langTag);
				params.put("version", version);
			}	
			break;
				
			case FUNC_ID_REQUESTACTIVATIONCODE:
			{
				params.put("mobile", Utils.newPhoneNo);
				params.put("email", Utils.email);
			}
			break;
				
			case FUNC_ID_MODIFYPHONENO:
			{
				params.put("VcId", Utils.vcId);
				params.put("code", Utils.activationCode);
				params.put("newPhone", Utils.newPhoneNo);
				params.put("email", Utils.email);
			}
			break;
				
			case FUNC_ID_REGISTER:
			{
				params.put("apntoken", deviceIdentifier);
				params.put("lang", langTag);
			}
			break;
				
			case FUNC_ID_QUERYRATE:
			{
				params.put("region", Utils.getRegion());
			}
			break;
			
			case FUNC_ID_ACTIVATESPID:
			{
				params.put("spid", "spid");
				params.put("point", "point");
			}
			break;
			
			case FUNC_ID_QUERYSPSTATE:
			{
				params.put("spid", "spid");
			}
			break;
			
			case FUNC_ID_MODIFYSP:
			{
				params.put("spid", "spid");
				params.put("point", "point");
			}
			break;
				
			case FUNC_ID_UPDATEAPNTOKEN:
			{
				// This uses Utils.getDeviceIdentifier, while REGISTER uses the Android ID.
				params.put("apntoken", Utils.getDeviceIdentifier(context));
				params.put("lang", langTag);
			}
			break;
			
			case FUNC_ID_DELIVERYIAPRECEIPT:
			{
				params.put("receipt", "receipt");
			}
			break;
				
			case FUNC_ID_GETNEWS:
			{
				params.put("latestNewsTime", "latestNewsTime");
				params.put("lang", langTag);
			}
			break;
			
			case FUNC_ID_GETCOMMENTPROMPT:
			{
				params.put("lang", langTag);
			}
			break;
			
			case FUNC_ID_DELIVERYIABPURCHASE:
			{
				String productId = "";		
				String purchaseToken = "";
				
				// A null or empty itemList, or a missing key, yields an empty string, so both keys
				// are always present.
				if (itemList != null && !itemList.isEmpty())
				{
					productId = itemList.containsKey("productId") ? (String)itemList.get("productId") : "";
					purchaseToken = itemList.containsKey("purchaseToken") ? (String)itemList.get("purchaseToken") : "";
				}		
				
				params.put("productId", productId);
				params.put("purchaseToken", purchaseToken);
			}
			break;
		}

    	// Added after the switch, so it is the last pair for every function.
    	params.put("type", "android");
	    
		return params;
	}
	
	/**
	 * putOpt skips null values, so systemVersion is left out when Utils returns null. The other
	 * fields are empty strings. If a JSONException occurs, the literal "{model=android}" is
	 * returned instead.
	 */
	private static String buildDeviceInfo()
	{
		String info = "{model=android}";
		JSONObject json = new JSONObject();
		
		try
		{
			json.putOpt("systemVersion", Utils.getBuildIncremental());
			json.putOpt("carrierName", "");
			json.putOpt("mobileNetworkCode", "");
			json.putOpt("name", "");
			json.putOpt("mobileCountryCode", "");
			json.putOpt("allowsVOIP", "");
			json.putOpt("isoCountryCode", "");
			json.putOpt("model", "android");
			
			info = json.toString();
		}
		catch (JSONException ex)
		{
			
		}
		
		return info;
	}	
	
	/**
	 * No separator is inserted between the endpoint and the query.
	 */
	public static String buildQueryString(Context context, ApiFunctionId apiFunc, LinkedHashMap itemList)
	{
		LinkedHashMap params = buildParams(context, apiFunc, itemList);
    	String endPoint = Utils.buildApiUrlWithQuery(apiFunc);
    	String query = buildQuery(params);
		return endPoint + query;
	}
}
