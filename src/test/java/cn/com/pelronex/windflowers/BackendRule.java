/*
 * A JUnit rule that starts a Backend on a free port and sends the app's HTTP through it by setting
 * proxy system properties. It restores those properties afterwards. admin posts directly to the
 * backend, and settle pumps the main looper and AsyncTask's serial executor.
 */
package cn.com.pelronex.windflowers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import backend.Backend;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in backend (stubs/server) on a free port for one test and points the app at it
 * through the proxy setting; the previous setting is put back after. Start the Application inside
 * the test (@LazyApplication(ON)) so that its start-up download also goes through it.
 */
public class BackendRule extends ExternalResource {
	public Backend backend;
	private String host;
	private String port;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the backend choose a free port; backend.port() reports the one it got.
		backend = Backend.start(0);
		// setProperty returns the previous value, which is kept for restore; null means the
		// property was unset.
		host = System.setProperty("http.proxyHost", "127.0.0.1");
		port = System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@Override
	protected void after() {
		restore("http.proxyHost", host);
		restore("http.proxyPort", port);
		backend.stop();
	}

	/** An admin call, asked directly: "code" (to), "reply" or "close" (questionId, text, accountId). */
	public String admin(String call, String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads arguments as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return HttpClientUtil.doPostRequest("http://127.0.0.1:" + backend.port() + "/admin/" + call, params, null);
	}

	private static void restore(String key, String value) {
		// System.setProperty rejects a null value, so a property that was absent is cleared
		// instead.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** Runs the main looper and waits for the background tasks it starts, a few rounds deep. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			final CountDownLatch done = new CountDownLatch(1);
			// This marker runs only after every task queued earlier on the serial executor, so its
			// latch shows they have finished.
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			// Fails the test if the queued tasks take longer than 60 seconds.
			assertTrue(done.await(60, TimeUnit.SECONDS));
		}
		// Delivers results that tasks from the last round posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
