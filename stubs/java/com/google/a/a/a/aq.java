// A small stand-in for the Google Analytics v3 hit builder (obfuscated as aq), written for this
// project.
package com.google.a.a.a;

import java.util.HashMap;
import java.util.Map;

class aq {
	// The "&"-keys of a hit as wire parameters without the "&".
	static Map a(Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> e : hit.entrySet())
			if (e.getKey().startsWith("&")) params.put(e.getKey().substring(1), e.getValue());
		return params;
	}
}
