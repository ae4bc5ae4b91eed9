// A small stand-in for the Google Analytics v3 GoogleAnalytics singleton (obfuscated as ao),
// written for this project.
package com.google.a.a.a;

import android.content.Context;

class ao {
	private static final ao instance = new ao();
	private boolean appOptOut;

	static ao a(Context context) {
		return instance;
	}

	// app opt-out: true drops every hit
	boolean c() {
		return appOptOut;
	}
}
