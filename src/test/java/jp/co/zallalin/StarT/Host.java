/*
 * Makes Robolectric act as the device for the app tests. start builds and resumes the activity an
 * intent names, and next does the same for the activity another screen started last. settle pumps
 * the main looper while handing queued service starts and the connectivity state to their targets,
 * and waitFor repeats settle until a condition holds. main and logIn drive the real start-up
 * through the launcher; a static flag makes only the first main in a JVM do so. prepare runs
 * before each test from the runner's lifecycle.
 */
package jp.co.zallalin.StarT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import apiserver.ApiServer;
import hoststub.ContactsProvider;
import jp.co.zallalin.StarT.FMain.MainFragmentActivity;

/**
 * The host's part under Robolectric: starts activities from the manifest, delivers started services
 * to their classes and runs the loopers. It does no job's work.
 */
public final class Host {
	/**
	 * Written into Settings.Secure by prepare; MiscTabTest expects it upper-cased as the deviceId
	 * of web page URLs.
	 */
	public static final String ANDROID_ID = "5a7e00c0ffee1234";
	/**
	 * Static, so it outlives one test's application: once set, main opens the main screen directly
	 * without logging in.
	 */
	private static boolean startedUp;
	/**
	 * Controllers by service class, so a later start of the same service reaches the same
	 * instance. servicesOf records whose application they belong to; a new application clears the
	 * map.
	 */
	private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
	private static Application servicesOf;
	/**
	 * The start id passed to onStartCommand. It counts up over all services and tests: 1, 2, 3 and
	 * so on.
	 */
	private static int startId;
	/**
	 * Receivers already given the connectivity state. Keys are weak, so an entry goes once its
	 * receiver is collected.
	 */
	private static final Set<BroadcastReceiver> toldNetworkState = Collections.newSetFromMap(new WeakHashMap<>());

	private Host() {
	}

	public static ApiServer server() {
		return StarTRunner.server;
	}

	static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		// ContactsProvider answers queries under the real contacts authority, so the app's contact
		// lookups resolve in tests.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** The launcher activity, from the manifest's MAIN/LAUNCHER intent. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Builds and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// An intent without a component throws NullPointerException here, so only explicit
			// intents can be started.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that {@code from} started last, built and resumed, or null. */
	public static <T extends Activity> T next(Activity from) {
		settle();
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is built once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : Host.<T>start(intent);
	}

	/**
	 * The main screen. The first call in a JVM runs the real start-up from the launcher (Try It,
	 * log-in, SIP registration); later calls open it as the loading screen does.
	 */
	public static MainFragmentActivity main() {
		Context app = RuntimeEnvironment.getApplication();
		if (startedUp) {
			return start(new Intent(app, MainFragmentActivity.class));
		}
		MainFragmentActivity main = logIn();
		startedUp = true;
		return main;
	}

	/** The real start-up: launcher, Try It, log-in and SIP registration, up to the dial tab online. */
	public static MainFragmentActivity logIn() {
		Context app = RuntimeEnvironment.getApplication();
		Activity pager = launch();
		// Try It starts the loading screen, which starts the main screen only after log-in. The
		// wait only peeks at its started intents, leaving them for next, and allows 20 s.
		pager.findViewById(R.id.buttonTryIt).performClick();
		Activity loading = next(pager);
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null, 20000);
		MainFragmentActivity main = next(loading);
		String online = app.getString(R.string.text_appstatus_online);
		// findViewById can give null before the layout exists; the wait ends when the status text
		// equals text_appstatus_online.
		waitFor(() -> {
			TextView status = main.findViewById(R.id.tvOnLineStatus);
			return status != null && online.contentEquals(status.getText());
		}, 20000);
		return main;
	}

	/** Delivers started services, runs the main looper and gives background threads a moment. */
	public static void settle() {
		// Five rounds, because work done in one round (a receiver, a service start, a message) can
		// queue more for the next. The 10 ms sleep gives real background threads time to post
		// their results.
		for (int i = 0; i < 5; i++) {
			deliverNetworkState();
			deliverServices();
			shadowOf(Looper.getMainLooper()).idle();
			pause(10);
		}
	}

	/** Settles until the condition holds; fails the test after timeoutMs. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) {
		// Wall time, not Robolectric's clock, because server and call work run on real threads.
		// Each failed check costs one settle, at least 50 ms of sleep, so 10000 ms allows about
		// 200 rounds.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			}
			settle();
		}
	}

	/** Moves Robolectric's clock on by ms, running what falls due on the main looper. */
	public static void advance(long ms) {
		// idleFor moves the paused main looper's clock and runs the messages that fall due; settle
		// then handles what they queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/**
	 * Android hands a receiver that registers for connectivity changes the current (sticky) state
	 * soon after it registers; Robolectric does not, so the host does it here.
	 */
	private static void deliverNetworkState() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// add returns false for a receiver already told, so each registered receiver gets one
			// broadcast, even if it registers again.
			if (wrapper.intentFilter.matchAction(ConnectivityManager.CONNECTIVITY_ACTION)
					&& toldNetworkState.add(wrapper.broadcastReceiver)) {
				wrapper.broadcastReceiver.onReceive(wrapper.context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void deliverServices() {
		Application app = RuntimeEnvironment.getApplication();
		if (servicesOf != app) {
			services.clear();
			servicesOf = app;
		}
		Intent intent;
		// Drains every queued start, including any started by an onStartCommand run in this loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class cls = Class.forName(intent.getComponent().getClassName());
				ServiceController controller = services.get(cls);
				if (controller == null) {
					// create runs only on a class's first start. Later starts reuse the controller
					// and get startCommand with flags 0 and a fresh id, and nothing here destroys
					// a service.
					controller = Robolectric.buildService((Class<Service>) cls, intent).create();
					services.put(cls, controller);
				}
				controller.withIntent(intent).startCommand(0, ++startId);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException clears.
			Thread.currentThread().interrupt();
		}
	}
}
