package com.lornevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's background threads talk to the server, until a condition holds. */
public final class Idle {

	private Idle() {
	}

	public static void until(String what, BooleanSupplier condition) {
		// 20 seconds allows for real round trips to the server.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs what the background threads have posted to the main thread before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Gives the background threads time to make progress between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
