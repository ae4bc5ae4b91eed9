// A small stand-in for the Google Analytics v3 EasyTracker, written for this project.
// It sends nothing: each hit goes through the SDK's hit task (aj) into ai's in-memory store.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import com.google.a.a.a.ai;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;
	private final ai thread;

	private EasyTracker(Context context) {
		thread = ai.getInstance(context);
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) instance = new EasyTracker(context);
		return instance;
	}

	public void activityStart(Activity activity) {
		send(activity);
	}

	public void activityStop(Activity activity) {
		send(activity);
	}

	// One screen hit named after the activity's class.
	private void send(Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&cd", activity.getClass().getCanonicalName());
		hit.put("&ht", Long.toString(System.currentTimeMillis()));
		thread.send(hit);
	}
}
