/*
 * Loads the pjsua_start native library once when the class is initialized, setting Utils.blocked
 * only if loading succeeds, and keeps a static active flag that activities toggle.
 */
package jp.co.zallalin.StarT.Utilities;

import android.app.Application;
import android.util.Log;

public class StarTApplication extends Application {
	private static boolean active = false;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static void markActive() {
		active = true;
	}

	public static void markInactive() {
		active = false;
	}

	static {
		try {
			System.loadLibrary("pjsua_start");
			Utils.blocked = true;
        } catch (UnsatisfiedLinkError uer) {
        	// On failure Utils.blocked keeps whatever value it had, and the error is only logged
        	// under the BOOT tag.
        	Log.e("BOOT", "pjsua_start load error:" + uer.toString());
        }
	}

	public static void initialize() {
	}
}
