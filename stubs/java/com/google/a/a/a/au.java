// A small stand-in for the Google Analytics v3 MapBuilder (obfuscated as au), written for this
// project: it turns a campaign URL's utm parameters into hit parameters.
package com.google.a.a.a;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

class au {
	private static final String[][] CAMPAIGN = { { "utm_campaign", "&cn" }, { "utm_source", "&cs" },
			{ "utm_medium", "&cm" }, { "utm_term", "&ck" }, { "utm_content", "&cc" }, { "gclid", "&gclid" } };
	private final Map<String, String> map = new HashMap<String, String>();

	au a(String campaignUrl) {
		Uri uri = Uri.parse(campaignUrl.contains("?") ? campaignUrl : "?" + campaignUrl);
		for (String[] p : CAMPAIGN) {
			String value = uri.getQueryParameter(p[0]);
			if (value != null) map.put(p[1], value);
		}
		return this;
	}

	Map a() {
		return map;
	}
}
