/*
 * JUnit runner for every app test. The first runner made in a JVM starts the local ApiServer with
 * the shared key and the rates file. It then sets the server's base URL and the key as system
 * properties; every later runner reuses that server. It changes the class-loader setup and
 * installs a lifecycle that runs Host.prepare before each test.
 */
package jp.co.zallalin.StarT;

import java.lang.reflect.Method;
import java.nio.file.Paths;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import apiserver.ApiServer;

/**
 * Robolectric as the app's host. Once per JVM it starts the backend replacement on this machine and
 * points the app's setting at it. The SIP library's JNI classes and the class that loads the native
 * library are left uninstrumented, so the natives bind to the real stand-in library.
 */
public class StarTRunner extends RobolectricTestRunner {
	/** The key shared with the server: the app's setting StarT.hashSalt and the server's own. */
	static final String SHARED_KEY = "YOUR_SECRET_KEY";
	public static ApiServer server;

	public StarTRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// The lock makes runners built at once start one server only; nothing here stops it.
		synchronized (StarTRunner.class) {
			if (server == null) {
				try {
					server = ApiServer.start(0, SHARED_KEY, Paths.get("stubs/server/rates.txt"));
				} catch (Exception e) {
					throw new InitializationError(e);
				}
				System.setProperty("StarT.apiBaseUrl", server.baseUrl());
				System.setProperty("StarT.hashSalt", SHARED_KEY);
			}
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquire keeps apiserver and this class on the JVM's own loader, so the static
		// server that Host.server reads is the very object the runner set. doNotInstrument still
		// loads the listed code in the sandbox, only without rewriting it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("apiserver")
				.doNotAcquireClass(StarTRunner.class)
				.doNotInstrumentPackage("com.zallalin.StarT.Pjsua")
				.doNotInstrumentClass("jp.co.zallalin.StarT.Utilities.StarTApplication")
				.build();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return HostLifecycle.class;
	}

	/** Gives each test's device what Android would: an id and the contacts provider. */
	public static class HostLifecycle extends DefaultTestLifecycle {
		@Override
		public void beforeTest(Method method) {
			Host.prepare();
		}
	}
}
