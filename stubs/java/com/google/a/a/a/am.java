// A small stand-in for the Google Analytics v3 usage flags (obfuscated as am), written for this
// project.
package com.google.a.a.a;

class am {
	private static final am instance = new am();
	private boolean disabled;

	static am a() {
		return instance;
	}

	// Stops (true) or resumes (false) recording SDK usage.
	void a(boolean disable) {
		disabled = disable;
	}
}
