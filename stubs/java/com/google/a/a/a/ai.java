// A small stand-in for the Google Analytics v3 hit dispatcher (obfuscated as ai), written for this
// project. It runs the SDK's hit task aj on each hit; h keeps the hits in memory and sends nothing.
package com.google.a.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ai {
	private static ai instance;
	final Context i_2;
	// client id
	final String f = UUID.randomUUID().toString();
	// campaign URL merged into the next hit
	String e;
	// commands sent along with each hit
	final List d = new ArrayList();
	public final HitStore h = new HitStore();

	/** The in-memory hit store. */
	public static class HitStore {
		public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

		/**
		 * Only the parameter map is kept; hit time, scheme and commands are ignored, whereas the
		 * SDK's store persists hits in a database for dispatch.
		 */
		void a(Map params, long hitTime, String scheme, List commands) {
			hits.add(params);
		}
	}

	private ai(Context context) {
		i_2 = context.getApplicationContext();
	}

	public static synchronized ai getInstance(Context context) {
		if (instance == null) instance = new ai(context);
		return instance;
	}

	public void send(Map<String, String> hit) {
		new aj(this, hit).run();
	}

	// True when the hit's sample rate ("&sf", percent) leaves this client out.
	boolean c(Map hit) {
		String rate = (String) hit.get("&sf");
		return rate != null && Math.abs(((String) hit.get("&cid")).hashCode()) % 10000 >= Double.parseDouble(rate) * 100;
	}

	// Adds the app's name, id and version.
	void d(Map hit) {
		PackageManager pm = i_2.getPackageManager();
		hit.put("&an", i_2.getApplicationInfo().loadLabel(pm).toString());
		hit.put("&aid", i_2.getPackageName());
		try {
			hit.put("&av", pm.getPackageInfo(i_2.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException ex) {
		}
	}

	static String access$1600(ai owner, Map hit) {
		return "0".equals(hit.get("&useSecure")) ? "http:" : "https:";
	}
}
